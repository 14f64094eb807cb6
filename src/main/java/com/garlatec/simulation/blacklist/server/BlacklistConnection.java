package com.garlatec.simulation.blacklist.server;

import com.garlatec.net.server.SocketRegistry;
import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationItem;

import java.net.Socket;

public class BlacklistConnection extends ConfigFile {
  public BlacklistConnection(ConfigCommands configCommands, Socket socket, SimulationItem item, SocketRegistry server) {
    super("Blacklist", configCommands, socket, item, server);
  }
}
