/*
 * While the config is active, reports the item's product label, name, version as text, status text
 * and uptime, plus a random load value, followed by the header. It returns 1 otherwise.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.db.ByteSink;

public class StatusPacket extends BasePacket {
  public StatusPacket(LogSender2 owner) {
    super(owner, 50, 80);
    this.delay = 30000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() {
    if (owner.getSimulationItem().getConfig().isActive()) {
      buffer.reset();
      buffer.putTime(1, getPeriod());

      buffer.put(301, owner.getSimulationItem().getConfig().getProduct().getLabel());
      buffer.put(300, owner.getSimulationItem().getConfig().getName());
      // Math.random times 110 (mode below 3) or 100 gives 0..109 or 0..99; both fit a byte, so the
      // byte cast only drops the fraction.
      buffer.put(320, (int) (byte) ((owner.getMode() < 3 ? 110 : 100) * Math.random()));
      // The version number is sent as its decimal string.
      buffer.put(303, Integer.toString(owner.getSimulationItem().getConfig().getVersion()));
      buffer.put(304, owner.getSimulationItem().getConfig().getStatusText());
      buffer.putTime(305, owner.getSimulationItem().getConfig().getUptime());

      currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getDatatype() {
    return 11;
  }
}
