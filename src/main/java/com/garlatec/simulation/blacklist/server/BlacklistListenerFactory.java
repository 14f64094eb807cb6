/*
 * Opens a server socket on the configured service port and hands it to a new BlacklistServer; the
 * factory always reports itself enabled.
 */
package com.garlatec.simulation.blacklist.server;

import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.HandlerFactory;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationHost;

import java.net.ServerSocket;

public class BlacklistListenerFactory implements HandlerFactory {
  @Override
  public ConfigHandler create(ServiceType config, SimulationHost server) throws Exception {
    ServerSocket socket = new ServerSocket(config.getPort());
    
    return new BlacklistServer(server, socket);
  }
  
  @Override
  public boolean isEnabled() {
    return true;
  }
}
