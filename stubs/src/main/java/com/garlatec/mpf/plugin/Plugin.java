// Stand-in for the maker's plug-in framework: a plug-in of the host program, with its id.
package com.garlatec.mpf.plugin;

import com.garlatec.mpf.module.Module;

public class Plugin implements Module {
	private int pluginId;

	public Plugin() {
	}

	public Plugin(int pluginId) {
		this.pluginId = pluginId;
	}

	public void setPluginId(int pluginId) {
		this.pluginId = pluginId;
	}
}
