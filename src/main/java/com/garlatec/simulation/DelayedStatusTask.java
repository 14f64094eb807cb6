package com.garlatec.simulation;

/**
 * Sets a node's status after a delay (the end of a simulated action).
 */
class DelayedStatusTask implements Runnable {
	final SimulatedNode node;
	final long delay;
	final byte status;

	DelayedStatusTask(SimulatedNode node, long delay, byte status) {
		this.node = node;
		this.delay = delay;
		this.status = status;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			return;
		}
		node.setStatus(status);
	}
}
