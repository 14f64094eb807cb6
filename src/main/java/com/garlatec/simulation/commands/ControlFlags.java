package com.garlatec.simulation.commands;

/**
 * Opaque loop flag of the random field writer (0 = normal): when set, each loop stops after one pass.
 */
final class ControlFlags {
	static int breakLoops;

	private ControlFlags() {
	}
}
