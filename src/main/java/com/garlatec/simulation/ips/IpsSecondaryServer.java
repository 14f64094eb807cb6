package com.garlatec.simulation.ips;

import com.garlatec.simulation.SimulationHost;

import java.net.ServerSocket;

/**
 * IPS secondary server: serves the same protocol as the primary on the secondary port.
 */
public class IpsSecondaryServer extends IpsPrimaryServer {

    public IpsSecondaryServer(SimulationHost owner, ServerSocket socket) {
        super(owner, socket);
    }
}
