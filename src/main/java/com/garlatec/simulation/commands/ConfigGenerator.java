package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

/**
 * Emits a tagged packet each step while the engine runs. Returns 0 per packet and 1 once stopped.
 */
public class ConfigGenerator extends BasePacket {
	
	private SessionState helper;
	
	public ConfigGenerator(LogSender2 generator) {
		super(generator, 1, 1);
		scheduleNextDelay();
		helper = new SessionState(generator.getSimulationItem(), generator.getSimulationItem().getConfig().getEndpoint(), generator.getSimulationItem().getConfig().getChannel(), generator.getSimulationItem().getConfig().getClientName());
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		if (owner.getSimulationItem().getConfig().isActive()) {
			currentRecord = SimulatedLogGenerator.buildInterfaceRecord(owner.getSimulationItem(), helper, "");
			return 0;
		}
		return 1;
	}
	
	@Override
	public int getDatatype() {
		return 1;
	}
}
