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
		reset();
		this.limit = -1;
		helper = new SessionState(generator.getEngine(), generator.getEngine().getSettings().getName(), generator.getEngine().getSettings().getPath(), generator.getEngine().getSettings().getHost());
	}
	
	@Override
	protected int runStep() throws EncodingException {
		// Returns 0 after building a packet and 1 once the engine has stopped.
		if (generator.getEngine().getSettings().isRunning()) {
			data = SimulatedLogGenerator.buildInterfacePacket(generator.getEngine(), helper, "");
			return 0;
		}
		return 1;
	}
	
	@Override
	public int getType() {
		return 3;
	}

	@Override
	public long getSize() {
		return size;
	}
}
