/*
 * Reports a state for each configured rate, returning 1 for a null list or an inactive config.
 * Rates whose state passes a mask test get a time-driven 4 or 5, which is written back to the rate
 * so it persists in the config object. Other rates are reported unchanged.
 */
package com.garlatec.simulation.commands;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyRate;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

import java.util.List;

public class StatePacket extends BasePacket {
  final static int typeMask = 4;

  public StatePacket(LogSender2 owner) {
    super(owner, 24, 20 + (50 * 4));
    this.delay = 20000;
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
    int state;
    long series = getPeriod();
    for (DummyRate rate : rates) {
      keyBuffer.reset();
      keyBuffer.put(10021, rate.getId());
      subBuffer.put(1, keyBuffer.array(), 0, keyBuffer.size());

      keyBuffer.reset();
      // States 4 and 5 toggle on a four-minute cycle, offset per id
      if ((rate.getState() & typeMask + 2) == typeMask) {
        // Example: period 100000 and id 2 give (100000 + 60000) % 240000 = 160000, which is under
        // 180000, so state 5; each id shifts the cycle by 30000, and 5 holds for three quarters of
        // it.
        state = ((series + rate.getId() * 30000) % 240000) < 180000 ? 5 : 4;
        rate.setState(state);
        keyBuffer.put(10022, rate.getState());
      } else {
        keyBuffer.put(10022, rate.getState());
      }
      subBuffer.put(2, keyBuffer.array(), 0, keyBuffer.size());
    }
    buffer.putNested(10023, subBuffer.array(), 0, subBuffer.size());

    currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
    return 0;
  }

  @Override
  public int getDatatype() {
    return 25;
  }
}
