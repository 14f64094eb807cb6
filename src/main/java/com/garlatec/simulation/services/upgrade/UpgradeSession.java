/*
 * Session object for one upgrade connection, labelled "Upgrade" and built from the configuration,
 * socket, simulation item and host.
 */
package com.garlatec.simulation.services.upgrade;

import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;

import java.net.Socket;

/**
 * Maintains the state of an Upgrade connection.
 *
 */
public class UpgradeSession extends ConfigFile {

	public UpgradeSession(ConfigCommands config, Socket s, SimulationItem sim, SimulationHost listener) {
		// The session adds no state of its own; all of it is kept by ConfigFile.
		super("Upgrade", config, s, sim, listener);
	}

}
