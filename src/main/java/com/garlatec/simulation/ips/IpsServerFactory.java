/*
 * Handler factory for the IPS services. It opens a server socket on the service type's port and
 * wraps it in either a primary or a secondary IPS server.
 */
package com.garlatec.simulation.ips;

import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.HandlerFactory;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SocketServerBase;

import java.net.ServerSocket;

public class IpsServerFactory implements HandlerFactory {
    @Override
    public ConfigHandler create(ServiceType type, SimulationHost host) throws Exception {
        SocketServerBase socketServerBase = null;
        // Primary is tested first. A type matching neither returns null and opens no socket.
        if (type.matches(ServiceType.IPS_PRIMARY)) {
            // The ServerSocket constructor throws if the port cannot be bound, and that exception
            // propagates out of create.
            socketServerBase = new IpsPrimaryServer(host, new ServerSocket(type.getPort()));
        } else if (type.matches(ServiceType.IPS_SECONDARY)) {
            socketServerBase = new IpsSecondaryServer(host, new ServerSocket(type.getPort()));
        }
        return socketServerBase;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
