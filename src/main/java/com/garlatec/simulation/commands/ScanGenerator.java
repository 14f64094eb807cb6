package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

/**
 * Emits an interface packet each step while the engine runs.
 */
public class ScanGenerator extends BasePacket {
	
	private SessionState helper;
	
	public ScanGenerator(LogSender2 generator) {
		super(generator, 128, 256);
		scheduleNextDelay();
		this.nextSendTime = -1;
		helper = new SessionState(generator.getSimulationItem(), generator.getSimulationItem().getConfig().getEndpoint(), generator.getSimulationItem().getConfig().getChannel(), generator.getSimulationItem().getConfig().getClientName());
	}
	
	@Override
	protected int readRecord() throws EncodingException {
		// Returns 0 after building a packet and 1 once the engine has stopped.
		if (owner.getSimulationItem().getConfig().isActive()) {
			currentRecord = SimulatedLogGenerator.buildInterfaceTestRecord(owner.getSimulationItem(), helper, "");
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
