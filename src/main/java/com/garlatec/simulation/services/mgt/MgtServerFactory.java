package com.garlatec.simulation.services.mgt;

import com.garlatec.simulation.ServiceConfig;
import com.garlatec.simulation.ServiceFactory;
import com.garlatec.simulation.SimulatedService;
import com.garlatec.simulation.SimulationHost;

import java.net.ServerSocket;

public class MgtServerFactory implements ServiceFactory {

	@Override
	public SimulatedService createServer(ServiceConfig config, SimulationHost dispatcher) throws Exception {
		// The port is bound here, so a bind failure surfaces from createServer.
		return new MgtServer(dispatcher, new ServerSocket(config.getPort()));
	}
	@Override
	public boolean isAvailable() {
		return true;
	}

}
