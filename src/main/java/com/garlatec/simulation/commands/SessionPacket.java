package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.EncodingException;

/**
 * Its record comes from SimulatedLogGenerator with its own SessionState, so the base
 * buffers only need one byte.
 */
public class SessionPacket extends BasePacket {
  private SessionState session;
  
  public SessionPacket(LogSender2 owner) {
    super(owner, 1, 1);
    scheduleNextDelay();
    this.session = new SessionState(owner.getSimulationItem(), owner.getSimulationItem().getConfig().getEndpoint(), owner.getSimulationItem().getConfig().getChannel(), owner.getSimulationItem().getConfig().getClientName());
  }
   
  @Override
  protected int readRecord() throws EncodingException {
    // Sent whether or not the configuration is active.
    currentRecord = SimulatedLogGenerator.buildSampleLogRecord(owner.getSimulationItem(), session, "");
    return 0;
  }
 
  @Override
  public int getDatatype() {
    return 30;
  }
}
