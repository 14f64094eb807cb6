// Stand-in for the management client's working modes: the mode in force and the pending switches.
package com.garlatec.h2a.mode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ModeManager {
	private static final List<ModeTask> PENDING = new CopyOnWriteArrayList<ModeTask>();
	private static volatile Mode mode = Mode.NORMAL;

	private ModeManager() {
	}

	public static void submit(ModeTask task) {
		PENDING.add(task);
	}

	public static void activate(Mode newMode) {
		PENDING.removeIf(t -> t.getMode() == newMode);
		mode = newMode;
	}

	public static Mode getMode() {
		return mode;
	}
}
