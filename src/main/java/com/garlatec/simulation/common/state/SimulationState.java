package com.garlatec.simulation.common.state;

/**
 * Configuration state of a simulated node: the id of the configuration in force (the latest uploaded
 * one), which a failed apply restores.
 */
public class SimulationState {
	/** Switch shared by the log generators and the cluster tools. */
	public static boolean toggled = false;

	private int sequence;

	public synchronized int getSequence() {
		return sequence;
	}

	public synchronized void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/** Puts back the configuration id saved before an apply. */
	public synchronized void restore(int sequence) {
		this.sequence = sequence;
	}
}
