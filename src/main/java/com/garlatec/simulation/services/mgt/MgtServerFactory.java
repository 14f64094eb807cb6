/*
 * Starts the management service: create opens a server socket on the configured port and passes
 * it, with the dispatcher, to a new MgmtPlugin. isEnabled always reports true.
 */
package com.garlatec.simulation.services.mgt;

import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.HandlerFactory;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationHost;

import java.net.ServerSocket;

public class MgtServerFactory implements HandlerFactory {

	@Override
	public ConfigHandler create(ServiceType config, SimulationHost dispatcher) throws Exception {
		// A port that cannot be bound makes the ServerSocket constructor throw, and create passes
		// that to its caller.
		return new MgmtPlugin(dispatcher, new ServerSocket(config.getPort()));
	}
	@Override
	public boolean isEnabled() {
		return true;
	}

}
