// Stand-in for the management client application (maker's platform): its start-up starts the shared scheduler.
package com.garlatec.h2a.app;

import com.garlatec.util.timer.Scheduler;

public final class Application {
	private static volatile boolean initialized;

	private Application() {
	}

	public static void initialize() {
		Scheduler.getInstance();
		initialized = true;
	}
}
