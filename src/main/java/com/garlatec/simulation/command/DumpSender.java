/*
 * Chunked stream sender for dumps that marks the shared dump state ready when it finishes.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.protocol.message.MessageSender;
import com.garlatec.h2a.mgtserver.protocol.message.Session;
import com.garlatec.h2a.model.engine.dump.DumpStatus;

import java.io.DataInputStream;

/**
 * Dump sender: marks the dump as ready once sending finishes.
 */
class DumpSender extends InfoStreamSender {

	public DumpSender(Session session, MessageSender sender, DataInputStream input, long size ) {
		super(session, sender, input, size);
	}

	/**
	 * Runs in run's finally block, so success, abort and I/O failure all end in the ready state.
	 */
	public void onFinish() {
		DumpState.setState(DumpStatus.DUMP_READY);
	}
}
