/*
 * Pairs a DCP service type with the channel number DcpClientDaemon adds to its clients for that
 * service.
 */
package com.garlatec.simulation.protocols.dcp;

import com.garlatec.simulation.ServiceType;

public class DcpPortMapping {

	private ServiceType portType;
	private final int port;
	public static boolean enabled;

	public DcpPortMapping(ServiceType portType, int port) {
		this.portType = portType;
		this.port = port;
	}

	public ServiceType getPortType() {
		return portType;
	}

	public int getPort() {
		return port;
	}	
}
