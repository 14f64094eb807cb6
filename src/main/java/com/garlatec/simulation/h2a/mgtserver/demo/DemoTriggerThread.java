package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.h2a.mgtserver.EngineNode;

/**
 * Prepares the demo engine for a node's initial contact, away from the event's thread.
 */
class DemoTriggerThread extends Thread {
	final DemoManager manager;
	final EngineNode node;

	DemoTriggerThread(DemoManager manager, String name, EngineNode node) {
		super(name);
		this.manager = manager;
		this.node = node;
	}

	@Override
	public void run() {
		manager.initDemoNode(node);
	}
}
