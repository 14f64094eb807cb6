// Stand-in for the maker's plug-in framework: a step of a plug-in's life cycle.
package com.garlatec.mpf.plugin;

public class PluginEvent {
	private final boolean start;

	public PluginEvent(boolean start) {
		this.start = start;
	}

	public boolean isStart() {
		return start;
	}
}
