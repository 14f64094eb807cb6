/*
 * Builds encoded blacklist entry records keyed by the item id. Each record embeds one fixed block
 * of attributes, encoded once at construction from the owning node's key, and transform yields
 * null.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.util.timer.Scheduler;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;

public class BlacklistEntryGenerator extends TaskQueue {
  private final AttributeBuilder entryBuilder = AttributeBuilder.create(32);
  
  private final byte[] entryTemplate;
  
  public BlacklistEntryGenerator(Scheduler cfg, SimulatedNode node) {
    super(cfg, node);
    
    // The template is encoded here, before createItem starts reusing the same builder, so each
    // entry can embed it at attribute 1028.
    entryBuilder.reset();
    
    entryBuilder.put(1026, 2);
    entryBuilder.putTime(1027, Long.MIN_VALUE);
    entryBuilder.putLong(1563, 
        owner.getNodeDefinition().getKey());
    
    this.entryTemplate = entryBuilder.encode();
  }
  
  @Override
  protected Object createItem(int lastId) {
    try {
      // Reset clears what the previous call left in the shared builder, and lastId goes into
      // attribute 117, so id 5 yields an entry with 117 = 5.
      entryBuilder.reset();
      
      entryBuilder.put(117, lastId);
      entryBuilder.putLong(1, 
          owner.getNodeDefinition().getKey());
      
      entryBuilder.putBytes(118, new byte[0]);
      entryBuilder.putBytes(119, new byte[0]);
      
      entryBuilder.putBytes(120, new byte[0]);
      entryBuilder.putBytes(121, new byte[0]);
      
      entryBuilder.put(122, 6);
      entryBuilder.put(123, 1024);
      entryBuilder.put(124, 65535);
      entryBuilder.put(125, 80);
      
      entryBuilder.put(127, 0);
      
      entryBuilder.putEncoded(1028, this.entryTemplate);
      
      return entryBuilder.encode();
    } catch (EncodingException e) {
      // Encoding failures become an unchecked exception carrying this message.
      throw new RuntimeException("Failed to generate blacklisting entry", e);
    } 
  }
  
  @Override
  protected Object transform(Object object) {
    return null;
  }
}
