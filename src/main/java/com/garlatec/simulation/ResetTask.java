package com.garlatec.simulation;

/**
 * Ends the reset of a node: the node is back (status 1) and takes commands again.
 */
class ResetTask implements Runnable {
	final SimulatedNode node;

	ResetTask(SimulatedNode node) {
		this.node = node;
	}

	@Override
	public void run() {
		node.setSuspended(false);
		node.setStatus((byte) 1);
		SimulationLoggers.engineLogger.info(node.getNodeDefinition().getIdentifier() + " reset done");
	}
}
