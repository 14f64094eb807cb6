/*
 * Produces records from the generator instead of the base attribute buffer. It reuses one session
 * object across calls, so sequence or address changes the generator makes to it persist. The
 * header the base class built is not attached here.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

/**
 * Packet with its own SessionState, built by buildExpiredRecord. Unlike AuthPacket, it
 * returns 1 while the configuration is inactive.
 */
public class SyncPacket extends BasePacket {
  private SessionState session;

  public SyncPacket(LogSender2 owner) {
    super(owner, 1, 1);
    scheduleNextDelay();
    // The endpoint must be non-null, since SessionState reads its address at construction.
    this.session = new SessionState(owner.getSimulationItem(), owner.getSimulationItem().getConfig().getEndpoint(), owner.getSimulationItem().getConfig().getChannel(), owner.getSimulationItem().getConfig().getClientName());
  }

  @Override
  protected int readRecord() throws EncodingException {
    if (owner.getSimulationItem().getConfig().isActive()) {
      currentRecord = SimulatedLogGenerator.buildExpiredRecord(owner.getSimulationItem(), session);
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getDatatype() {
    return 36;
  }
}
