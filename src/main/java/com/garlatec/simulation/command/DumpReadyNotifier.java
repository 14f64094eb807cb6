/*
 * Runnable that sets the shared DumpState status to DUMP_READY each time it runs.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.model.engine.dump.DumpStatus;

class DumpReadyNotifier implements Runnable {

	final SgInfoPlugin owner;
	
	DumpReadyNotifier(SgInfoPlugin owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		DumpState.setState(DumpStatus.DUMP_READY);
	}
	
	
}
