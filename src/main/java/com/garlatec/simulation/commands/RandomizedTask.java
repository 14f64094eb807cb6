/*
 * Packet source with datatype 10. Each record is a time, the configured id and a random byte,
 * joined with the header.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.encoding.EncodingException;

public class RandomizedTask extends BasePacket {

	public RandomizedTask(LogSender2 source) {
		super(source, 24, 24);
		// Overrides the base values with a fixed delay of 1000 and a next send time of -1.
		delay = 1000l;
		nextSendTime = -1l;
	}

	@Override
	protected int readRecord() throws EncodingException {
		
		try {
			
			// The buffer is reset first so that fields from the previous record do not carry over.
			buffer.reset();
			buffer.putTime(1, getPeriod());
			buffer.put(300, owner.getSimulationItem().getConfig().getId());

			// A mode below 3 gives values 0 to 109, and any other mode gives 0 to 99. For example,
			// 0.5 times 110 gives 55. Both ranges stay under 128, so the byte cast never wraps.
			int range = owner.getMode() < 3 ? 110 : 100;
			// random value below range, truncated to a byte
			buffer.put(320, (byte) (Math.random()*range)); 

			currentRecord = ByteSink.join(new ByteSink(buffer.getData(), 0, buffer.getLength()), header);
			
		} catch (EncodingException ef) {
			throw ef;
		} 

		return 0;
	}

	@Override
	public int getDatatype() {
		return 10;
	}

	
}
