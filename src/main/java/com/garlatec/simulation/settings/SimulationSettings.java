package com.garlatec.simulation.settings;

public class SimulationSettings {
	/**
	 * Global flag shared by all threads; it starts false and is not volatile.
	 */
	public static boolean active = false;
}
