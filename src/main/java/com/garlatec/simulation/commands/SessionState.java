/*
 * Holds the mutable per-session values that a log generator reads and updates. Fixed values are
 * the endpoint with its cached address bytes, the channel and the name. Mutable values are a
 * random initial source port and addresses, a sequence counter, a timestamp and a status. One
 * instance is owned by each packet that creates it and is reused on every call, so changes persist
 * between records.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.SimulationItem;
import com.garlatec.util.net.FieldAddress;

/**
 * Per-session endpoint, channel, name and addresses. Only the sequence methods are synchronized; the
 * other fields are accessed without a lock.
 */
public final class SessionState {
  private final FieldAddress address;
  private final byte[] addressBytes;
  private final int channel;
  private final String name;
  private int sourcePort;
  private byte[] sourceAddress;
  private byte[] destinationAddress;
  private long sequence;
  private long timestamp;
  private int status;

  public SessionState(SimulationItem owner, FieldAddress endpoint, int channel, String clientName) {
    this.address = endpoint;
    // The endpoint must be non-null, since its address is read here; the bytes are stored once and
    // returned as they are by getAddressBytes.
    this.addressBytes = this.address.getAddress().getBytes();
    this.channel = channel;
    this.name = clientName;
    // The source port is drawn from [0, Short.MAX_VALUE), so it always fits a non-negative short.
    this.sourcePort = SimulatedLogGenerator.RANDOM.nextInt(Short.MAX_VALUE);
    // The initial source and destination addresses are the address bytes of a FieldAddress built
    // from a random int.
    this.sourceAddress = new FieldAddress(SimulatedLogGenerator.RANDOM.nextInt()).getAddress().getBytes();
    this.destinationAddress = new FieldAddress(SimulatedLogGenerator.RANDOM.nextInt()).getAddress().getBytes();
    // Starts at Long.MIN_VALUE, so the first nextSequence call returns Long.MIN_VALUE + 1.
    this.sequence = Long.MIN_VALUE;
    // The timestamp starts at the config's start time and is the value getConnectionId returns.
    this.timestamp = owner.getConfig().getStartTime();
    this.status = 0;
  }

  /**
   * The getters return the stored arrays themselves, so a caller that modifies one changes this
   * session's state.
   */
  public final byte[] getDestinationAddress() {
    return destinationAddress;
  }

  public final void setDestinationAddress(byte[] destinationAddress) {
    this.destinationAddress = destinationAddress;
  }

  public final synchronized long nextSequence() {
    // sequence++ is not atomic, which is why both incrementing methods hold the instance lock;
    // advanceSequence performs the same step without returning the value.
    sequence++;
    return sequence;
  }

  public final synchronized long getSequence() {
    return sequence;
  }

  public final synchronized void advanceSequence() {
    sequence++;
  }

  public final int getSourcePort() {
    return sourcePort;
  }

  public final void setSourcePort(int sourcePort) {
    this.sourcePort = sourcePort;
  }

  public final byte[] getSourceAddress() {
    return sourceAddress;
  }

  public final void setSourceAddress(byte[] sourceAddress) {
    this.sourceAddress = sourceAddress;
  }

  public final int getChannel() {
    return channel;
  }

  /**
   * The node id is the channel.
   */
  public final int getNodeId() {
    return getChannel();
  }

  public final FieldAddress getEndpoint() {
    return address;
  }

  public final byte[] getAddressBytes() {
    return addressBytes;
  }

  public final String getName() {
    return name;
  }

  /**
   * Returns the timestamp field, so setTimestamp changes the connection id.
   */
  public final long getConnectionId() {
    return timestamp;
  }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public final int getStatus() {
    return status;
  }

  public final void setStatus(int status) {
    this.status = status;
  }
}
