package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

/**
 * Builds log records: a randomly chosen kind of log line once five refresh intervals have passed,
 * otherwise a data record
 */
public class RefreshTask extends BasePacket {

	private SessionState state;
	private long lastRefresh;
	
	public RefreshTask(LogSender2 source) {
		super(source, 1, 1);
		scheduleNextDelay();
		state = new SessionState(source.getSimulationItem(), source.getSimulationItem().getConfig().getEndpoint(), source.getSimulationItem().getConfig().getChannel(), source.getSimulationItem().getConfig().getClientName());
		
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		
		// Returns 1 and builds no record while logging is disabled.
		if (!this.owner.getSimulationItem().getConfig().isActive()) return 1;
		
		long now = System.currentTimeMillis();
		
		// A log line is built only once more than five intervals have passed since the last one;
		// every call in between yields a data record.
		if (now - lastRefresh > delay * 5) {
			
			try {			
				// The kind of log line is chosen by its rarity level
				
				if (Math.random() < (0.01)) { // Very rare (Source or Destination address)
					
					currentRecord = SimulatedLogGenerator.buildMixedHostRecord(owner.getSimulationItem(), state);
					
				} else {
				
					if (Math.random() < (0.06)) { // Rare (Credential)
					
						currentRecord = SimulatedLogGenerator.buildHostRecord(owner.getSimulationItem(), state);
					
					} else 
						
						if (Math.random() < (0.7)) { // Not so Rare (Session related)
							
							currentRecord = SimulatedLogGenerator.buildConnectionRecord(owner.getSimulationItem(), state);
							
						} else { // the rest
							
							currentRecord = SimulatedLogGenerator.buildRandomEventRecord(owner.getSimulationItem(), state);
							
						}
					
				}
							
				// Updated only after a packet is built, so if a builder throws, the next call
				// tries again.
				lastRefresh = now;
			
			} catch (EncodingException se) {
				throw se;
			} 
			
		} else {
			
			try {
				
				currentRecord = SimulatedLogGenerator.buildBaseRecord(owner.getSimulationItem(), state);
				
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
