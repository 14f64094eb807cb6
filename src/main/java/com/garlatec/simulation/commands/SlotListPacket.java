/*
 * While the config is active, writes one repeated flat attribute per configured slot after the
 * time attribute, each holding the slot's id, name and status; it returns 1 otherwise. Unlike the
 * list packets, slots are not wrapped in a nested attribute.
 */
package com.garlatec.simulation.commands;

import com.garlatec.h2a.mgtserver.tools.dummy.DummySlot;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

public class SlotListPacket extends BasePacket {
  public SlotListPacket(LogSender2 owner) {
    // Example: four slots give 30 + 4*20 = 110 bytes; a null list gives 30.
    super(owner, 24, owner.getSimulationItem().getConfig().getSlots() == null ? 30 : 30 + (20 * owner.getSimulationItem().getConfig().getSlots().size()));
    this.delay = 30000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    if (owner.getSimulationItem().getConfig().isActive()) {
      buffer.reset();
      buffer.putTime(1, getPeriod());
      if (owner.getSimulationItem().getConfig().getSlots() != null) {
        AttributeBuilder subBuffer = AttributeBuilder.allocate(20);
        for (DummySlot slot : owner.getSimulationItem().getConfig().getSlots()) {
          // The one sub-buffer is reset before each slot, so each entry holds only that slot's
          // three fields.
          subBuffer.reset();
          subBuffer.put(307, slot.getId());
          subBuffer.put(308, slot.getName());
          subBuffer.put(309, slot.getStatus());
          buffer.put(306, subBuffer.array(), 0, subBuffer.size());
        }
      }
      currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getDatatype() {
    return 12;
  }
}
