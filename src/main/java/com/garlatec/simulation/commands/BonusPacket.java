/*
 * Builds a periodic record of random values for the owner's simulation item while its config is
 * active. The record holds the period time and two random counters, plus four more for two
 * specific models, followed by the header that the base class built. When the config is inactive,
 * it returns 1 and leaves currentRecord untouched.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

public class BonusPacket extends BasePacket {
  public BonusPacket(LogSender2 owner) {
    super(owner, 24, 50);
    this.delay = 10000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    try {
      if (owner.getSimulationItem().getConfig().isActive()) {
        buffer.reset();
        buffer.putTime(1, getPeriod());
        // The first random value is below 32000; the second and any extra values are each below
        // 16000.
        buffer.put(364, DummyEngine.getRandom().nextInt(32000));
        buffer.put(365, DummyEngine.getRandom().nextInt(16000));

        // Only these two models report the extra values
        if ((owner.getSimulationItem().getConfig().getModel() == 4059) || (owner.getSimulationItem().getConfig().getModel() == 5003)) {
          buffer.put(366, DummyEngine.getRandom().nextInt(16000));
          buffer.put(367, DummyEngine.getRandom().nextInt(16000));
          buffer.put(368, DummyEngine.getRandom().nextInt(16000));
          buffer.put(369, DummyEngine.getRandom().nextInt(16000));
        }

        // The attribute buffer comes first and the shared header after it; the buffer was
        // allocated with 50 bytes at construction.
        currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
        return 0;
      } else {
        return 1;
      }
    } catch (EncodingException e) {
      throw e;
    }
  }

  @Override
  public int getDatatype() {
    return 21;
  }
}
