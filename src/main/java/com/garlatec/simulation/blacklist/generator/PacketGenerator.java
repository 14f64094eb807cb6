/*
 * Simulates monitor snapshots. createItem builds a fresh snapshot per id, and transform marks an
 * existing snapshot as updated while returning a new copy of its addressing. Both pass through
 * applyRoute, which attaches a next hop from the node's routes only when the node uses TLS.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyRoute;
import com.garlatec.h2a.monserver.snapshot.MonitorSnapshot;
import com.garlatec.h2a.monserver.snapshot.RoutingInfo;
import com.garlatec.h2a.util.Ipv4Value;
import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.util.timer.Scheduler;

import java.sql.Timestamp;

public class PacketGenerator extends TaskQueue {
  public PacketGenerator(Scheduler cfg, SimulatedNode node) {
    super(cfg, node);
  }
  
  @Override
  protected Object createItem(int lastId) {
    MonitorSnapshot snapshot = new MonitorSnapshot();
    
    // Source address is a fixed base plus the node id, and destination is a base plus lastId, so
    // consecutive ids give consecutive destination addresses.
    snapshot.setSourceAddress(new Ipv4Value(2130717184 + 
          owner.getNodeDefinition().getId()));
    
    // The random value lies in 1 to 65534, and the short cast wraps values above 32767, e.g. 40000
    // becomes -25536.
    snapshot.setSourcePort(
        (short)(Math.random() * 65534.0D + 1.0D));
    
    snapshot.setDestinationAddress(new Ipv4Value(16843009 + 
          lastId));
    
    snapshot.setDestinationPort((short)80);
    
    snapshot.setProtocol((byte)6);
    
    snapshot.setFlags(16777216);
    
    snapshot.setTimestamp(new Timestamp(System.currentTimeMillis()));
    
    snapshot.setState((byte)3);
    
    applyRoute(snapshot);
    
    return snapshot;
  }
  
  @Override
  protected Object transform(Object object) {
    MonitorSnapshot snapshot = (MonitorSnapshot)object;
    
    MonitorSnapshot ret = new MonitorSnapshot();
    
    ret.setSourceAddress(snapshot.getSourceAddress());
    
    ret.setSourcePort(snapshot.getSourcePort());
    
    ret.setDestinationAddress(snapshot.getDestinationAddress());
    
    ret.setDestinationPort(snapshot.getDestinationPort());
    
    ret.setProtocol(snapshot.getProtocol());
    
    // The copy gets only the high flag bit, while the original below keeps its flags with that bit
    // OR-ed in; no timestamp is set on the copy.
    ret.setFlags(-2147483648);
    
    ret.setInfo("updated");
    
    ret.setState((byte)18);
    
    applyRoute(ret);
    
    snapshot.setFlags(snapshot.getFlags() | 0x80000000);
    
    snapshot.setInfo("updated");
    
    snapshot.setState((byte)18);
    
    return ret;
  }
  
  // Picks a route of the dummy from the last octet of the destination address
  private void applyRoute(MonitorSnapshot snapshot) {
    if (!owner.isTls())
      return; 
    DummyHandle dummy = owner.getNodeDefinition();
    
    if (dummy.getRoutes() != null && !dummy
      .getRoutes().isEmpty()) {
      // Java's % keeps the dividend's sign, so a negative octet gives a negative index, which the
      // next check skips; octet 7 with 3 routes picks route 1.
      int index = snapshot.getDestinationAddress().getAddress().getOctets()[3] % dummy
        
        .getRoutes().size();
      
      if (index >= 0 && dummy.getRoutes().size() > index)
      {
        DummyRoute dummyRoute = dummy.getRoutes().get(index);
        
        snapshot.setFlags(snapshot.getFlags() | 0x800000);
        
        RoutingInfo route = new RoutingInfo();
        
        route.setNextHop(dummyRoute.getNextHop());
        
        snapshot.setRoute(route);
      }  } 
  }
}
