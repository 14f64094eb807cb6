/*
 * Reports one random pair per configured rate while the config is active; it returns 1 when the
 * rate list is null or the config is inactive. Each rate adds a key block with its id and a value
 * block with two random values whose ranges depend on the id, all inside one nested attribute.
 */
package com.garlatec.simulation.commands;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyRate;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

import java.util.List;

public class RatePacket extends BasePacket {
  final static int typeMask = 4;

  public RatePacket(LogSender2 owner) {
    // The constructor's buffer is fixed at 20 + 50*4 = 220 bytes, while the inner buffer is scaled
    // by the rate count on each call.
    super(owner, 24, 20 + (50 * 4));
    this.delay = 10000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    List<DummyRate> rates = owner.getSimulationItem().getConfig().getRates();
    if (rates == null || !owner.getSimulationItem().getConfig().isActive()) {
      return 1;
    }

    buffer.reset();
    buffer.putTime(1, getPeriod());

    AttributeBuilder subBuffer = AttributeBuilder.allocate(50 * rates.size());
    AttributeBuilder keyBuffer = AttributeBuilder.allocate(25);
    int max;
    int expected;
    for (DummyRate rate : rates) {
      keyBuffer.reset();
      keyBuffer.put(10021, rate.getId());
      subBuffer.put(1, keyBuffer.array(), 0, keyBuffer.size());

      keyBuffer.reset();
      // Ids alternate in pairs between a low and a high range for the two values
      if ((rate.getId() % 4) / 2 == 0) {
        max = 100;
        expected = 10000;
      } else {
        max = 10000;
        expected = 100;
      }
      keyBuffer.put(10017, DummyEngine.getRandom().nextInt(max + 100));
      keyBuffer.put(10018, DummyEngine.getRandom().nextInt(expected + 100));
      subBuffer.put(2, keyBuffer.array(), 0, keyBuffer.size());
    }
    buffer.putNested(10019, subBuffer.array(), 0, subBuffer.size());

    currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
    return 0;
  }

  @Override
  public int getDatatype() {
    return 24;
  }
}
