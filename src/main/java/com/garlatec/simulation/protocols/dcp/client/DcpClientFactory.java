/*
 * Builds a DcpClientDaemon on the host's network stack, gives it Settings named "DCP_CLIENT"
 * created from the DCP_CLIENT simulation property, and marks it connected.
 */
package com.garlatec.simulation.protocols.dcp.client;

import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.HandlerFactory;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationProperty;
import com.garlatec.util.config.Settings;

public class DcpClientFactory implements HandlerFactory {

	@Override
	public boolean isEnabled() {
		// Reports the factory as disabled. create does not consult this flag or the service type.
		return false;
	}

	@Override		
	public ConfigHandler create(ServiceType type, SimulationHost host) {
		
		Settings config = new Settings("DCP_CLIENT", SimulationProperty.DCP_CLIENT.getValue());
		DcpClientDaemon daemon = new DcpClientDaemon(host.getNetworkStack());
		daemon.setSettings(config);
		daemon.setConnected(true);
		return daemon;
	}
}
