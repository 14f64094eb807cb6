package com.garlatec.simulation.protocols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyNode;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.net.dcp.DcpServer;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.blacklist.MonitorServerTest;
import com.garlatec.simulation.protocols.dcp.client.DcpClientDaemon;
import com.garlatec.simulation.protocols.dcp.client.DcpClientFactory;
import com.garlatec.util.net.FieldAddress;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The DCP client daemon's own calls against the stand-in DCP server; the engine does not start it. */
class DcpClientTest {
	@TempDir
	File dir;

	@Test
	void clientChannelsConnectToTheServerAndRelay() throws Exception {
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		SimulationItem node = engine.simulation().find(new NodeId("1.1"));
		// a host offering the DCP services, as the engine would when it serves them
		SimulationHost host = new SimulationHost() {
			public SimulationItem findItem(Socket socket) { return engine.findItem(socket); }
			public SimulationItem find(DummyNode n) { return engine.find(n); }
			public void updateStatus(SimulationItem item) { }
			public List<FieldAddress> getAddresses() { return engine.getAddresses(); }
			public boolean hasService(ServiceType type) { return true; }
		};
		DcpServer server = new DcpServer(0).start();
		System.setProperty("dcp.client", "127.0.0.1:" + server.getPort());
		DcpClientFactory factory = new DcpClientFactory();
		assertFalse(factory.isEnabled(), "the engine does not start the DCP client");
		DcpClientDaemon daemon = (DcpClientDaemon) factory.create(ServiceType.DCP_PRIMARY, host);
		try (ServerSocket service = new ServerSocket(0, 5, InetAddress.getByName("127.1.1.1"))) {
			daemon.start(host);
			int id = node.getNodeDefinition().getId();
			daemon.connectClient(node, host);
			daemon.queueMessage(id, 21, node.getNodeDefinition().getAddress(), service.getLocalPort());
			daemon.connectHost(id);
			long end = System.currentTimeMillis() + 5000;
			while (server.getChannels().size() < 4 && System.currentTimeMillis() < end)
				Thread.sleep(50);
			for (int channel : new int[] { 20, 17, 18, 21 })
				assertTrue(server.getChannels().containsKey(id + "/" + channel), "channel " + channel + ": " + server.getChannels().keySet());

			// channel 21 is relayed to the node's service
			Socket dcp = server.getChannels().get(id + "/21");
			try (Socket accepted = service.accept()) {
				dcp.getOutputStream().write("ping".getBytes());
				byte[] got = new byte[4];
				accepted.getInputStream().read(got);
				assertEquals("ping", new String(got));
			}
			daemon.removeClient(node, host);
			dcp.setSoTimeout(5000);
			assertEquals(-1, dcp.getInputStream().read(), "a removed client closes its channels");
		} finally {
			daemon.stop(host);
			server.close();
			engine.stop();
			System.clearProperty("dcp.client");
		}
	}
}
