package com.garlatec.simulation.commands;

import com.garlatec.protocol.probe.messages.ProbeMessage;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.PacketFactory;

/**
 * Packet built by SimulatedLogGenerator from a ProbeMessage factory. It ignores the active flag
 * and leaves the base buffers unused.
 */
public class ConfigPacket extends BasePacket {
  private final PacketFactory<ProbeMessage> configReader = PacketFactory.of(ProbeMessage.class);

  public ConfigPacket(LogSender2 owner) {
    super(owner, 1, 1);
    scheduleNextDelay();
  }

  @Override
  protected int readRecord() {
    currentRecord = SimulatedLogGenerator.buildProbeMessage(owner.getSimulationItem(), configReader);
    return 0;
  }

  @Override
  public int getDatatype() {
    return 35;
  }
}
