package com.garlatec.simulation.h2a.mgtserver.demo;

/**
 * Acts on a change of the demo state (start the active demo, or shut down without a licence).
 */
class DemoStopTask implements Runnable {
	final DemoManager manager;

	DemoStopTask(DemoManager manager) {
		this.manager = manager;
	}

	public void run() {
		manager.refreshDemoState();
	}
}
