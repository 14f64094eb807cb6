package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyNode;
import com.garlatec.net.NetworkStack;
import com.garlatec.util.net.FieldAddress;

import com.garlatec.util.thread.ThreadGuard;

import java.net.Socket;
import java.util.List;

/**
 * Owner of the simulated servers: maps a connection to its simulated node and offers the engine state the
 * servers use. Implemented by {@link DummyEngine}.
 */
public interface SimulationHost {

	/** The node whose address is the socket's local address, or null. */
	SimulationItem findItem(Socket socket);

	/** The node with the cluster and node id of the given node, or null. */
	SimulationItem find(DummyNode node);

	void updateStatus(SimulationItem item);

	/** The addresses of the simulated nodes. */
	List<FieldAddress> getAddresses();

	/** True when a server of the given service runs. */
	boolean hasService(ServiceType type);

	/** The monitor of the servers (a ProtocolLogger logs recorded nodes' packets), or null. */
	default ThreadGuard getMonitor() {
		return null;
	}

	/** The network stack the engine's clients bind their sockets on (DcpClientFactory). */
	default NetworkStack getNetworkStack() {
		return new NetworkStack();
	}
}
