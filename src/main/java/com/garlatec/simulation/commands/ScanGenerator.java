/*
 * Produces datatype-3 records: while the config is active, each read builds an interface test
 * record from a session created once from the config's endpoint, channel and client name, and
 * returns 0; otherwise it returns 1.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

public class ScanGenerator extends BasePacket {
	
	private SessionState session;
	
	public ScanGenerator(LogSender2 owner) {
		super(owner, 128, 256);
		scheduleNextDelay();
		// Replaces the send time set by scheduleNextDelay with -1.
		this.nextSendTime = -1;
		session = new SessionState(owner.getSimulationItem(), owner.getSimulationItem().getConfig().getEndpoint(), owner.getSimulationItem().getConfig().getChannel(), owner.getSimulationItem().getConfig().getClientName());
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		if (owner.getSimulationItem().getConfig().isActive()) {
			currentRecord = SimulatedLogGenerator.buildInterfaceTestRecord(owner.getSimulationItem(), session, "");
			return 0;
		}
		return 1;
	}
	
	@Override
	public int getDatatype() {
		return 3;
	}

	@Override
	public long getInterval() {
		return delay;
	}
}
