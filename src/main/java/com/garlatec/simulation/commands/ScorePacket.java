/*
 * Reports scores for the configured rates that have a parent, while the config is active. Each
 * such rate adds a key block of parent id and id and a value block of two random values below
 * 32000, all inside one nested attribute. Rates with parent id 0 are skipped. A null rate list
 * still yields a record with only the time and header; only an inactive config returns 1.
 */
package com.garlatec.simulation.commands;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyRate;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

import java.util.List;

public class ScorePacket extends BasePacket {
  public ScorePacket(LogSender2 owner) {
    // Example: three rates give 20 + 3*50 = 170 bytes; a null list gives 20.
    super(owner, 24, 20 + (owner.getSimulationItem().getConfig().getRates() == null ? 0 : 50 * owner.getSimulationItem().getConfig().getRates().size()));
    this.delay = 10000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    if (owner.getSimulationItem().getConfig().isActive()) {
      buffer.reset();
      buffer.putTime(1, getPeriod());

      List<DummyRate> scores = owner.getSimulationItem().getConfig().getRates();
      if (scores != null) {
        AttributeBuilder subBuffer = AttributeBuilder.allocate(50 * scores.size());
        AttributeBuilder keyBuffer = AttributeBuilder.allocate(25);
        for (DummyRate score : scores) {
          try {
            if (score.getParentId() != 0) {
              keyBuffer.reset();
              keyBuffer.put(393, score.getParentId());
              keyBuffer.put(394, score.getId());
              subBuffer.put(1, keyBuffer.array(), 0, keyBuffer.size());

              keyBuffer.reset();
              keyBuffer.put(395, DummyEngine.getRandom().nextInt(32000));
              keyBuffer.put(396, DummyEngine.getRandom().nextInt(32000));
              subBuffer.put(2, keyBuffer.array(), 0, keyBuffer.size());
            }
          } catch (EncodingException e) {
            throw e;
          }
        }
        // If every rate has parent id 0, the nested attribute is still written, with an empty
        // body.
        buffer.putNested(392, subBuffer.array(), 0, subBuffer.size());
      }
      currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getDatatype() {
    return 18;
  }
}
