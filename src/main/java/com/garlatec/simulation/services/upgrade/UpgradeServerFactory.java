/*
 * Starts the upgrade service. It first loads the signature-to-version map for the host, then
 * returns an UpgradeServer that listens on the configured port. isEnabled always reports true.
 */
package com.garlatec.simulation.services.upgrade;

import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.HandlerFactory;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationLoggers;

import java.io.IOException;
import java.net.ServerSocket;

public class UpgradeServerFactory implements HandlerFactory {
		
	public UpgradeServerFactory() {
	}
	
	@Override
	public ConfigHandler create(ServiceType config, SimulationHost sim) throws Exception {
		try {
			// A map that fails to load with an IOException is only logged, and the server is still
			// created. Other exceptions propagate.
			UpgradeServer.loadSignatureVersionMap(sim);
		} catch (IOException ex) {
			SimulationLoggers.rootLogger.error("Can't setup upgrade daemon signature2version map.", ex);
		}
		return new UpgradeServer(sim, new ServerSocket(config.getPort()));
	}
	@Override
	public boolean isEnabled() {
		return true;
	}

}
