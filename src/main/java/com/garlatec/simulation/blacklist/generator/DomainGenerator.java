/*
 * Generates up to ten domain records, one per short name in a fixed table. Each record is tied to
 * a random address and the owning node's key, and is set to expire an hour after the node's
 * current time. matches decodes a stored key's domain string and address and lets a DomainFilter
 * decide. The generator has no backlog, never reports overload, and transform yields null.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.h2a.mgtserver.monitoring.filters.DomainFilter;
import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.commands.SimulatedLogGenerator;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.util.timer.Scheduler;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.DecodingException;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.encoding.RecordCodec;
import com.garlatec.util.encoding.RecordSchema;
import com.garlatec.util.errors.WrappedException;

public class DomainGenerator extends TaskQueue {
  private static final String[] domains = new String[] { "aa", "bb", "cc", "dd", "ee", 
      "ff", "gg", "hh", "ii", "jj" };
  
  private final AttributeBuilder domainBuilder = AttributeBuilder.create(32);
  
  /**
   * The codec is used only by matches, which loads each key before reading the positions looked up
   * in the constructor.
   */
  private final RecordCodec encoder = RecordCodec.forSchema(RecordSchema.DEFAULT);
  
  private int domainPos;
  
  private int addressPos;
  
  public DomainGenerator(Scheduler cfg, SimulatedNode node) {
    super(cfg, node);
    
    this.domainPos = this.encoder.indexOf(3001);
    this.addressPos = this.encoder.indexOf(7);
  }
  
  @Override
  protected boolean hasBacklog() {
    return false;
  }
  
  @Override
  protected boolean canAccept(int lastId) {
    // Stops after the tenth name: lastId 9 passes and 10 does not.
    return (lastId < domains.length);
  }
  
  @Override
  protected boolean matches(Object object, Object key) throws DecodingException {
    DomainFilter cached = (DomainFilter)object;
    
    this.encoder.load((byte[])key);
    
    return cached.matches(this.encoder
        .getString(this.domainPos), this.encoder
        .getIPAddressValue(this.addressPos));
  }
  
  @Override
  protected Object transform(Object object) {
    return null;
  }
  
  @Override
  protected Object createItem(int lastId) {
    try {
      this.domainBuilder.reset();
      
      // The table name gets a suffix, so lastId 2 gives "cc@domain".
      this.domainBuilder.put(3001, domains[lastId] + "@domain");
      
      this.domainBuilder.putBytes(7, SimulatedLogGenerator
          .randomNodeAddress());
      
      this.domainBuilder.put(133, 3);
      
      long dummyKey = owner.getNodeDefinition().getKey();
      
      this.domainBuilder.putLong(1, dummyKey);
      
      // Expires one hour later
      this.domainBuilder.putLong(534, 
          
          owner.getCurrentTime() + 3600000L);
    } catch (EncodingException e) {
      // Encoding errors while filling the builder surface unchecked as WrappedException.
      throw new WrappedException(e);
    } 
    
    return this.domainBuilder.encode();
  }
  
  @Override
  protected boolean isOverloaded() {
    return false;
  }
}
