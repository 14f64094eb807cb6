/*
 * Simulates connection records for the owning node and answers filter queries against encoded
 * connection keys. createItem builds a full connection record with a random source address and
 * ports, derives its key fields through the KeyGenerator, and wraps them with node identity and a
 * nested info block. transform turns a loaded record into a key marked with type 3. matches
 * decodes a key's addresses, protocol and ports for a ConnectionFilter. The builder and codec are
 * instance fields shared by all three methods, so each one resets or loads them before use.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.h2a.mgtserver.monitoring.filters.ConnectionFilter;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.storage.tables.StorageTable;
import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.commands.SimulatedLogGenerator;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.util.timer.Scheduler;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.DecodingException;
import com.garlatec.util.encoding.KeyGenerator;
import com.garlatec.util.encoding.RecordCodec;
import com.garlatec.util.encoding.RecordSchema;

public class ConnectionGenerator extends TaskQueue {
  private final AttributeBuilder keyBuilder = AttributeBuilder.create(128);
  
  private final RecordCodec encoder = RecordCodec.forSchema(RecordSchema.DEFAULT);
  
  private final KeyGenerator keyGenerator = new KeyGenerator(this.encoder, 
      StorageTable.CONNECTIONS
      .getKeyFields(1));
  
  /**
   * These are positions in the codec's layout for attributes 7, 8, 11, 9 and 10, looked up once in
   * the constructor and read by matches.
   */
  private int srcIpPos;
  
  private int dstIpPos;
  
  private int protoPos;
  
  private int srcPortPos;
  
  private int dstPortPos;
  
  /**
   * Chosen once per generator and written as attribute 8 of every record, so all connections share
   * this destination while attribute 7 varies.
   */
  private final byte[] localNodeId;
  
  public ConnectionGenerator(Scheduler cfg, SimulatedNode node) {
    super(cfg, node);
    
    this.srcIpPos = this.encoder.indexOf(7);
    this.dstIpPos = this.encoder.indexOf(8);
    this.protoPos = this.encoder.indexOf(11);
    this.srcPortPos = this.encoder.indexOf(9);
    this.dstPortPos = this.encoder.indexOf(10);
    
    this.localNodeId = SimulatedLogGenerator.randomNodeAddress();
    setLevels(1, 1);
  }
  
  @Override
  protected byte[] transform(Object object) {
    byte[] key = (byte[])object;
    
    try {
      this.keyBuilder.reset();
      
      // writeKey reads the key fields from whatever record the codec last loaded, so load must
      // come first.
      this.encoder.load(key);
      this.keyGenerator.writeKey(this.keyBuilder);
      
      this.keyBuilder.put(116, (byte)3);
      
      return this.keyBuilder.encode();
    } catch (Exception e) {
      throw new RuntimeException("Failed to generate connection", e);
    } 
  }
  
  @Override
  protected byte[] createItem(int id) {
    try {
      DummyHandle dummy = owner.getNodeDefinition();
      
      long dummyKey = owner.getNodeDefinition().getKey();
      
      long now = owner.getCurrentTime();
      
      this.keyBuilder.reset();
      
      this.keyBuilder.putLong(1, dummyKey);
      this.keyBuilder.put(3, dummy.getId());
      this.keyBuilder.put(4, dummy.getAddress().getAddress());
      this.keyBuilder.putTime(1030, now);
      
      this.keyBuilder.put(31, 0);
      this.keyBuilder.put(1000, 70018);
      
      this.keyBuilder.put(22, 1);
      this.keyBuilder.put(23, 6);
      this.keyBuilder.put(114, 948699136);
      
      this.keyBuilder.put(6, 1000);
      this.keyBuilder.put(14, 1);
      
      this.keyBuilder.putBytes(7, SimulatedLogGenerator.randomNodeAddress());
      this.keyBuilder.putBytes(8, this.localNodeId);
      
      this.keyBuilder.put(11, 6);
      // The source port is uniform over 0 to 65535, and the destination port is one of five
      // values; for example, a random 2 selects 80.
      this.keyBuilder.put(9, SimulatedLogGenerator.RANDOM
          .nextInt(65536));
      this.keyBuilder.put(10, (new int[] { 22, 25, 80, 
            143, 443 })[SimulatedLogGenerator.RANDOM.nextInt(5)]);
      this.keyBuilder.put(20, SimulationTemplates.DEFAULT.getCode());
      this.keyBuilder.put(12, 0);
      this.keyBuilder.put(13, 255);
      
      byte[] key = this.keyBuilder.encode();
      
      transform(key);
      
      // transform resets and refills this same builder, so it is reset again before the info block
      // is written.
      this.keyBuilder.reset();
      this.keyBuilder.put(1026, dummy.getId());
      this.keyBuilder.putTime(1027, now);
      this.keyBuilder.putLong(1563, dummyKey);
      
      byte[] info = this.keyBuilder.encode();
      
      this.keyBuilder.reset();
      this.keyBuilder.put(3, dummy.getId());
      this.keyBuilder.putBytes(4, dummy.getAddress().getAddress().toByteArray());
      this.keyBuilder.putLong(1, dummyKey);
      
      // Reloading the full record lets writeKey copy its key fields after the identity attributes
      // 3, 4 and 1.
      this.encoder.load(key);
      this.keyGenerator.writeKey(this.keyBuilder);
      
      this.keyBuilder.put(116, (byte)6);
      this.keyBuilder.putEncoded(1028, info);
      
      return this.keyBuilder.encode();
    } catch (Exception e) {
      throw new RuntimeException("Failed to generate connection", e);
    } 
  }
  
  @Override
  protected boolean matches(Object object, Object key) throws DecodingException {
    ConnectionFilter connection = (ConnectionFilter)object;
    
    // Loading the key replaces the codec's record, so the positions found in the constructor now
    // point into this key.
    this.encoder.load((byte[])key);
    
    return connection
      .matches(this.encoder
        .getIPAddressValue(this.srcIpPos), this.encoder
        .getIPAddressValue(this.dstIpPos), this.encoder
        .getInt(this.protoPos), this.encoder
        
        .getInt(this.srcPortPos), this.encoder
        
        .getInt(this.dstPortPos));
  }
}
