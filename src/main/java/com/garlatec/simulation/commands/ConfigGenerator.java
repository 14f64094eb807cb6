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
		reset();
		helper = new SessionState(generator.getEngine(), generator.getEngine().getSettings().getName(), generator.getEngine().getSettings().getPath(), generator.getEngine().getSettings().getHost());
	}
	
	@Override
	protected int runStep() throws EncodingException {
		if (generator.getEngine().getSettings().isRunning()) {
			data = SimulatedLogGenerator.buildTaggedPacket(generator.getEngine(), helper, "");
			return 0;
		}
		return 1;
	}
	
	@Override
	public int getType() {
		return 1;
	}
}
