package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

/**
 * Its record comes entirely from SimulatedLogGenerator with its own SessionState, so
 * the base buffers only need one byte.
 */
public final class AuthPacket extends BasePacket {
  private SessionState session;

  public AuthPacket(LogSender2 logSender) {
    super(logSender, 1, 1);
    scheduleNextDelay();
    this.session = new SessionState(logSender.getSimulationItem(), logSender.getSimulationItem().getConfig().getEndpoint(), logSender.getSimulationItem().getConfig().getChannel(), logSender.getSimulationItem().getConfig().getClientName());
  }

  @Override
  protected int readRecord() throws EncodingException {
    // Sent whether or not the configuration is active.
    this.currentRecord = SimulatedLogGenerator.buildSampleLogRecord(owner.getSimulationItem(), session, "");
    return 0;
  }

  @Override
  public int getDatatype() {
    return 31;
  }
}
