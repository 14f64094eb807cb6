package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.simulation.dummyfirewall.RecordSender;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.db.ByteSink;

/**
 * Subclasses rebuild buffer for each record and append the fixed header built here.
 */
public abstract class BasePacket extends RecordSender {
  /** Opaque flags (0 = normal) the record builders read. */
  public static int abortFlag;
  public static int debugLevel;
  protected AttributeBuilder buffer;
  protected ByteSink header;

  public BasePacket(LogSender2 owner, int headerLength, int bufferSize) {
    super(owner);
    this.buffer = AttributeBuilder.allocate(bufferSize);
    this.header = buildHeader(AttributeBuilder.allocate(headerLength));
  }

  /**
   * Runs inside the constructor, before subclass fields are set. Overrides of getDatatype() must
   * therefore not depend on instance state, or build the header again once it is set.
   */
  protected ByteSink buildHeader(AttributeBuilder buffer) {
    buffer.reset();
    buffer.put(34, getDatatype());
    buffer.put(3, owner.getSimulationItem().getConfig().getChannel());
    return new ByteSink(buffer.array(), 0, buffer.size());
  }
}
