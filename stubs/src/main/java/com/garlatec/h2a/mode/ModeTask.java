// Stand-in for the management client's working modes: a switch to a mode, done when begun.
package com.garlatec.h2a.mode;

public class ModeTask {
	private final Mode mode;

	public ModeTask(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void begin() {
		ModeManager.activate(mode);
	}
}
