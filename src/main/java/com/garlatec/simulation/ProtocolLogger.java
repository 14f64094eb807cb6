package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.util.thread.ThreadGuard;

/**
 * The engine's monitor: logs the management packets a recorded node (set &lt;id&gt; record true)
 * exchanges with the management server.
 */
public class ProtocolLogger extends ThreadGuard {

	public void logExchange(String node, int port, H2aPacket request, H2aPacket reply) {
		SimulationLoggers.mgtLogger.info(node + ":" + port + " " + request + " -> " + reply);
	}
}
