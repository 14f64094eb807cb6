/*
 * Produces datatype-1 records: while the simulation item's config is active, each read builds an
 * interface record from a session created once from the config's endpoint, channel and client
 * name, and returns 0; otherwise it returns 1 and leaves currentRecord unchanged.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

public class ConfigGenerator extends BasePacket {
	
	private SessionState session;
	
	public ConfigGenerator(LogSender2 owner) {
		super(owner, 1, 1);
		scheduleNextDelay();
		session = new SessionState(owner.getSimulationItem(), owner.getSimulationItem().getConfig().getEndpoint(), owner.getSimulationItem().getConfig().getChannel(), owner.getSimulationItem().getConfig().getClientName());
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		if (owner.getSimulationItem().getConfig().isActive()) {
			currentRecord = SimulatedLogGenerator.buildInterfaceRecord(owner.getSimulationItem(), session, "");
			return 0;
		}
		return 1;
	}
	
	@Override
	public int getDatatype() {
		return 1;
	}
}
