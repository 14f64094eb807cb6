/*
 * Keeps one static dump status, shared by all callers, which starts as EMPTY until a sender
 * finishes.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.model.engine.dump.DumpStatus;

class DumpState {
	
	private static DumpStatus state = DumpStatus.EMPTY;

	public static DumpStatus getState() {
		return state;
	}

	public static void setState(DumpStatus _state) {
		state = _state;
	}
}
