package com.garlatec.simulation.blacklist.server;

import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;

import java.net.Socket;

public class BlacklistConnection extends ConfigFile {
  public BlacklistConnection(ConfigCommands configCommands, Socket socket, SimulationItem item, SimulationHost server) {
    super("Blacklist", configCommands, socket, item, server);
  }

  /** BlacklistServer answers on port 15000 only and reads nothing on another port: such a connection is closed. */
  @Override
  public void run() {
    if (getSocket().getLocalPort() == 15000) {
      super.run();
    } else {
      close();
    }
  }
}
