/*
 * Packet source with datatype 28. Each record is a sample log record built from a session state
 * made from the simulation item's configured endpoint, channel and client name.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

public class LoadTask extends BasePacket {

	private SessionState state;
	
	public LoadTask(LogSender2 source) {
		super(source, 1, 1);
		scheduleNextDelay();
		state = new SessionState(source.getSimulationItem(), source.getSimulationItem().getConfig().getEndpoint(), source.getSimulationItem().getConfig().getChannel(), source.getSimulationItem().getConfig().getClientName());
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		
 		// Each call replaces currentRecord, passing an empty string as the last argument, and
 		// returns 0.
 		currentRecord = SimulatedLogGenerator.buildSampleLogRecord(owner.getSimulationItem(), state, "");
		return 0;
		
	}

	@Override
	public int getDatatype() {
		return 28;
	}
	
}
