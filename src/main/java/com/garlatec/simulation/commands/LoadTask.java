package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

public class LoadTask extends BasePacket {

	private SessionState state;
	
	public LoadTask(LogSender2 source) {
		super(source, 1, 1);
		init();
		// Session state is built once per task from the engine's source, destination and session
		// count.
		state = new SessionState(source.getEngine(), source.getEngine().getState().getSourceAddress(), source.getEngine().getState().getDestinationAddress(), source.getEngine().getState().getSessionCount());
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		
 		// Every record is a log line packet with empty text.
 		record = SimulatedLogGenerator.buildLogLinePacket(source.getEngine(), state, "");
		return 0;
		
	}

	@Override
	public int getDatatype() {
		return 28;
	}
	
}
