package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

/**
 * Builds log records: a randomly chosen kind of log line once five refresh intervals have passed,
 * otherwise a data record
 */
public class RefreshTask extends BasePacket {

	private SessionState state;
	
	public RefreshTask(LogSender2 source) {
		super(source, 1, 1);
		init();
		state = new SessionState(source.getEngine(), source.getEngine().getState().getSourceAddress(), source.getEngine().getState().getDestinationAddress(), source.getEngine().getState().getSessionCount());
		
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		
		// Returns 1 and builds no record while logging is disabled.
		if (!this.source.getEngine().getState().isLoggingEnabled()) return 1;
		
		long nextValue = System.currentTimeMillis();
		
		// A log line is built only once more than five intervals have passed since the last one;
		// every call in between yields a data record.
		if (nextValue - lastRefresh > interval * 5) {
			
			try {			
				// The kind of log line is chosen by its rarity level
				
				if (Math.random() < (0.01)) { // Very rare (Source or Destination address)
					
					record = SimulatedLogGenerator.buildRandomSourcePacket(source.getEngine(), state);
					
				} else {
				
					if (Math.random() < (0.06)) { // Rare (Credential)
					
						record = SimulatedLogGenerator.buildCredentialPacket(source.getEngine(), state);
					
					} else 
						
						if (Math.random() < (0.7)) { // Not so Rare (Session related)
							
							record = SimulatedLogGenerator.buildSessionPacket(source.getEngine(), state);
							
						} else { // the rest
							
							record = SimulatedLogGenerator.buildRandomPacket(source.getEngine(), state);
							
						}
					
				}
							
				// Updated only after a packet is built, so if a builder throws, the next call
				// tries again.
				lastRefresh = nextValue;
			
			} catch (EncodingException se) {
				throw se;
			} 
			
		} else {
			
			try {
				
				record = SimulatedLogGenerator.buildDataPacket(source.getEngine(), state);
				
			} catch (EncodingException se) {
				throw se;
			}
			
		}
			
		return 0;
		
	}

	
	@Override
	public int getDatatype() {
		return 0;
	}
	
}
