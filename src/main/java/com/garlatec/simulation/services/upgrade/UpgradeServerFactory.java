package com.garlatec.simulation.services.upgrade;

import com.garlatec.simulation.ServiceConfig;
import com.garlatec.simulation.ServiceFactory;
import com.garlatec.simulation.SimulatedService;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationLoggers;

import java.io.IOException;
import java.net.ServerSocket;

public class UpgradeServerFactory implements ServiceFactory {
		
	public UpgradeServerFactory() {
	}
	
	@Override
	public SimulatedService createServer(ServiceConfig config, SimulationHost sim) throws Exception {
		// A failure to load the signature-to-version map is only logged, and the server is still
		// created. Socket errors do propagate.
		try {
			UpgradeServer.loadSignatureVersionMap(sim);
		} catch (IOException ex) {
			SimulationLoggers.rootLogger.error("Can't setup upgrade daemon signature2version map.", ex);
		}
		return new UpgradeServer(sim, new ServerSocket(config.getPort()));
	}
	@Override
	public boolean isAvailable() {
		return true;
	}

}
