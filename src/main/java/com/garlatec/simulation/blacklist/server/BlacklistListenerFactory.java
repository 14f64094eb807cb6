package com.garlatec.simulation.blacklist.server;

import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.ListenerConfig;
import com.garlatec.simulation.ListenerFactory;
import com.garlatec.simulation.SimulationHost;

import java.net.ServerSocket;

public class BlacklistListenerFactory implements ListenerFactory {
  @Override
  public ConfigHandler createListener(ListenerConfig config, SimulationHost server) throws Exception {
    ServerSocket socket = new ServerSocket(config.getPort());
    
    return new BlacklistServer(server, socket);
  }
  
  @Override
  public boolean isEnabled() {
    return true;
  }
}
