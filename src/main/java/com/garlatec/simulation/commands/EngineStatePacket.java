/*
 * Builds a state record for the owner's simulated node on each read, but only while the node's
 * configuration is active. The record holds the period time, the configuration id and the node
 * status, and is left in currentRecord.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.encoding.EncodingException;

/**
 * State records (datatype 14) of the engine models 5003 and 4059: the time, the node id and the node status.
 */
public class EngineStatePacket extends BasePacket {
  public EngineStatePacket(LogSender2 owner) {
    super(owner, 24, 40);
    this.delay = 10000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    if (owner.getSimulationItem().getConfig().isActive()) {
      buffer.reset();
      buffer.putTime(1, getPeriod());
      buffer.put(300, owner.getSimulationItem().getConfig().getId());
      buffer.put(309, owner.getSimulationItem().getStatus());
      currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
      return 0;
    } else {
      // An inactive configuration returns 1 and leaves currentRecord as it was.
      return 1;
    }
  }

  @Override
  public int getDatatype() {
    return 14;
  }
}
