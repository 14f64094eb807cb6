/*
 * Reports each configured peer address with two random counters while the config is active. A null
 * peer list returns 1, the same as an inactive config, so no record is built without peers. Each
 * peer adds a key block holding its address bytes and a value block with two random values below
 * 32000, all inside one nested attribute after the time.
 */
package com.garlatec.simulation.commands;

import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.net.FieldAddress;

import java.util.List;

public class PeerListPacket extends BasePacket {
  /**
   * Bytes reserved per peer; both the constructor's buffer and the per-call buffers are sized from
   * it.
   */
  private static final int entrySize = 25;

  public PeerListPacket(LogSender2 owner) {
    // Example: four peers give 20 + 4*25 = 120 bytes; a null list gives 20.
    super(owner, 24, 20 + (owner.getSimulationItem().getConfig().getPeers() == null ? 0 : entrySize * owner.getSimulationItem().getConfig().getPeers().size()));
    this.delay = 60000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    List<FieldAddress> peers = owner.getSimulationItem().getConfig().getPeers();
    if (peers == null || !owner.getSimulationItem().getConfig().isActive()) {
      return 1;
    }

    buffer.reset();
    buffer.putTime(1, getPeriod());

    AttributeBuilder subBuffer = AttributeBuilder.allocate(entrySize * peers.size());
    AttributeBuilder keyBuffer = AttributeBuilder.allocate(entrySize);

    for (FieldAddress peer : peers) {
      keyBuffer.reset();
      keyBuffer.put(398, peer.toBytes());
      subBuffer.put(1, keyBuffer.array(), 0, keyBuffer.size());

      keyBuffer.reset();
      keyBuffer.put(399, DummyEngine.getRandom().nextInt(32000));
      keyBuffer.put(500, DummyEngine.getRandom().nextInt(32000));
      subBuffer.put(2, keyBuffer.array(), 0, keyBuffer.size());
    }
    buffer.putNested(397, subBuffer.array(), 0, subBuffer.size());

    currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
    return 0;
  }

  @Override
  public int getDatatype() {
    return 17;
  }
}
