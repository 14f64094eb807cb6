/*
 * Reports every configured item of the owner's simulation item while its config is active. The
 * record holds a time attribute, then one nested attribute in which each item adds a key block
 * (name and id) and a value block (random max and total, plus the item's capacity, type and
 * status). Buffer sizes follow 40 bytes per item: the outer buffer is sized once in the
 * constructor and the inner one again on each call.
 */
package com.garlatec.simulation.commands;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyItem;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

import java.util.List;

public class ItemListPacket extends BasePacket {
  public ItemListPacket(LogSender2 owner) {
    // Example: three items give 20 + 3*40 = 140 bytes; a null list gives 20.
    super(owner, 24, 20 + (owner.getSimulationItem().getConfig().getItems() == null ? 0 : owner.getSimulationItem().getConfig().getItems().size() * 40));
    this.delay = 10000;
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    if (owner.getSimulationItem().getConfig().isActive()) {
      buffer.reset();
      buffer.putTime(1, getPeriod());

      List<DummyItem> items = owner.getSimulationItem().getConfig().getItems();
      if (items != null) {
        // The sub-buffer is sized at 40 bytes per item, from a fresh read of the item list.
        AttributeBuilder subBuffer = AttributeBuilder.allocate(40 * owner.getSimulationItem().getConfig().getItems().size());
        AttributeBuilder keyBuffer = AttributeBuilder.allocate(40);
        for (DummyItem item : items) {
          keyBuffer.reset();
          keyBuffer.put(386, item.getName());
          keyBuffer.put(35, item.getId());
          subBuffer.put(1, keyBuffer.array(), 0, keyBuffer.size());

          keyBuffer.reset();
          int total = DummyEngine.getRandom().nextInt(32000);
          // max is total plus a second draw, so it is never below total; both draws are below
          // 32000, so max stays below 64000.
          int max = total + DummyEngine.getRandom().nextInt(32000);
          keyBuffer.put(387, max);
          keyBuffer.put(388, total);
          keyBuffer.put(389, item.getCapacity());
          keyBuffer.put(390, item.getType());
          keyBuffer.put(391, item.getStatus());
          subBuffer.put(2, keyBuffer.array(), 0, keyBuffer.size());
        }
        // With a null item list no nested attribute is written, but a record with only the time
        // and header is still produced and 0 returned.
        buffer.putNested(385, subBuffer.array(), 0, subBuffer.size());
      }
      currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getDatatype() {
    return 16;
  }
}
