/*
 * Builds one encoded address record per row of a two-row table. Each record carries the owning
 * node's key, an optional local address, and the address and netmask of the row's network. The
 * generator has no backlog, never reports overload, and transform yields null.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.util.timer.Scheduler;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.errors.WrappedException;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.Network;
import com.garlatec.util.parse.AddressFormatException;

public class AddressGenerator extends TaskQueue {
  /**
   * Each row holds an optional local address and a network string; a null first column leaves
   * attribute 164 out of that row's record.
   */
  private static final String[][] addresses = new String[][] { { "10.0.0.1", "" }, 
      { null, "" } };
  
  private final AttributeBuilder addressBuilder = AttributeBuilder.create(32);
  
  public AddressGenerator(Scheduler cfg, SimulatedNode node) {
    super(cfg, node);
  }
  
  @Override
  protected boolean canAccept(int lastId) {
    // True only for 0 and 1, the two row indexes createItem reads.
    return (lastId < addresses.length);
  }
  
  @Override
  protected boolean hasBacklog() {
    return false;
  }
  
  @Override
  protected Object transform(Object object) {
    return null;
  }
  
  @Override
  protected Object createItem(int lastId) {
    try {
      // The builder is one instance field reused by every call, and reset drops the previous
      // record's attributes.
      this.addressBuilder.reset();
      
      long dummyKey = owner.getNodeDefinition().getKey();
      
      this.addressBuilder.putLong(1, dummyKey);
      
      if (addresses[lastId][0] != null) {
        FieldAddress local = new FieldAddress(addresses[lastId][0]);
        
        this.addressBuilder.put(164, local.getAddress());
      } 
      
      Network network = new Network(addresses[lastId][1]);
      
      this.addressBuilder.put(160, network.getIPAddress()
          .getAddress());
      
      this.addressBuilder.put(161, network.getNetmask());
    } catch (AddressFormatException e) {
      throw new WrappedException(e);
    } catch (EncodingException e) {
      throw new WrappedException(e);
    } 
    
    return this.addressBuilder.encode();
  }
  
  @Override
  protected boolean isOverloaded() {
    return false;
  }
}
