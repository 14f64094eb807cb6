/*
 * Creates a MonitorServer listening on a new ServerSocket bound to the configured service port;
 * the factory always reports itself enabled.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.HandlerFactory;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationHost;

import java.net.ServerSocket;

public class MonitorServerFactory implements HandlerFactory {

    // HandlerFactory --------------------------------------------

    @Override
    public ConfigHandler create(ServiceType config, SimulationHost owner) throws Exception {
        // If the port cannot be bound, the exception from opening the socket passes to the caller.
        return new MonitorServer(owner, new ServerSocket(config.getPort()));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
