/*
 * Connection policy with a fixed timeout of 20000 ms, that is 20 seconds, given to each DCP client
 * connection.
 */
package com.garlatec.simulation.protocols.dcp.client;

import com.garlatec.net.dcp.ConnectionPolicy;

final class DcpClientTimeout extends ConnectionPolicy {

	public long getTimeout() {
		return 20000;
	}
}
