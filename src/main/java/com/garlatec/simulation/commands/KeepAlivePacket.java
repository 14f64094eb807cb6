/*
 * Sends a minimal record while the owner's config is active: the period time and one flag
 * attribute set to 1, followed by the header. It returns 1 otherwise.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

public class KeepAlivePacket extends BasePacket {
  public KeepAlivePacket(LogSender2 owner) {
    super(owner, 24, 24);
    this.delay = 120000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    if (owner.getSimulationItem().getConfig().isActive()) {
      buffer.reset();
      buffer.putTime(1, getPeriod());
      buffer.put(315, (byte) 1);
      currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getDatatype() {
    return 27;
  }
}
