/*
 * Drives DcpClientDaemon's own calls against a DcpServer, with a simulated engine of node 1.1 as
 * host. The order is: start the engine's servers, start the daemon, connectClient, queue a message
 * for channel 21, connectHost; then four channels keyed "id/channel" must reach the server. Bytes
 * written on channel 20 must change the node's config, and removeClient must close the channel.
 * Ports and dcp.client are system properties, all cleared in finally.
 */
package com.garlatec.simulation.protocols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.packet.PacketHeader;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.net.dcp.DcpServer;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.blacklist.MonitorServerTest;
import com.garlatec.simulation.protocols.dcp.client.DcpClientDaemon;
import com.garlatec.simulation.protocols.dcp.client.DcpClientFactory;
import com.garlatec.transport.PacketCodec;
import com.garlatec.transport.PacketStream;

import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The DCP client daemon's own calls, with the engine as host, against the stand-in DCP server; the engine does not start it. */
class DcpClientTest {
	/**
	 * Names of the engine's service port properties; the first three get fixed free ports below.
	 */
	private static final String[] PORTS = { "management.port", "upgrade.port", "blacklist.port", "monitor.port",
			"ips.primary.port", "ips.secondary.port" };

	@TempDir
	File dir;

	@Test
	void clientChannelsReachTheEnginesServices() throws Exception {
		// the relayed services on free ports, the others on any
		for (int i = 0; i < PORTS.length; i++) {
			// The probe socket closes at the end of the try, so its port is free again before the
			// engine binds it.
			try (ServerSocket free = new ServerSocket(0)) {
				System.setProperty(PORTS[i], String.valueOf(i < 3 ? free.getLocalPort() : 0));
			}
		}
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		engine.startServers();
		SimulationItem node = engine.simulation().find(new NodeId("1.1"));
		// The server binds port 0; dcp.client then points the daemon at the chosen port.
		DcpServer server = new DcpServer(0).start();
		System.setProperty("dcp.client", "127.0.0.1:" + server.getPort());
		DcpClientFactory factory = new DcpClientFactory();
		// The factory reports itself disabled, so the test creates and starts the daemon by hand.
		assertFalse(factory.isEnabled(), "the engine does not start the DCP client");
		DcpClientDaemon daemon = (DcpClientDaemon) factory.create(ServiceType.DCP, engine);
		try {
			daemon.start(engine);
			int id = node.getNodeDefinition().getId();
			// connectClient, then queueMessage, then connectHost: the queued channel 21 message is
			// in place before the host connects.
			daemon.connectClient(node, engine);
			daemon.queueMessage(id, 21, node.getNodeDefinition().getAddress(), ServiceType.MANAGEMENT.getPort());
			daemon.connectHost(id);
			long end = System.currentTimeMillis() + 5000;
			// Waits up to 5 s for four channels.
			while (server.getChannels().size() < 4 && System.currentTimeMillis() < end)
				Thread.sleep(50);
			// Each of channels 20, 17, 18 and 21 must appear under the key node id, slash,
			// channel.
			for (int channel : new int[] { 20, 17, 18, 21 })
				assertTrue(server.getChannels().containsKey(id + "/" + channel), "channel " + channel + ": " + server.getChannels().keySet());

			// channel 20 is relayed to the node's management server: packet 35 sets its version
			Socket dcp = server.getChannels().get(id + "/20");
			dcp.setSoTimeout(5000);
			H2aPacket packet = new H2aPacket(35, 1, new Object[] { "7.1.2" });
			PacketStream stream = new PacketStream(null, 2048, true, 4, 4);
			// Encodes the packet into the stream's buffer; the bytes up to getLength are written
			// raw to the channel.
			PacketCodec.create(packet, new PacketHeader(), stream).encode(packet);
			dcp.getOutputStream().write(stream.getBuffer(), 0, stream.getLength());
			DataInputStream answer = new DataInputStream(dcp.getInputStream());
			// The reply starts with the int 200.
			assertEquals(200, answer.readInt());
			answer.readFully(new byte[8]); // request id, no parameters
			assertEquals("7.1.2", node.getConfig().get("version"));

			// Removing the client must end the channel: read returns -1 at end of stream.
			daemon.removeClient(node, engine);
			assertEquals(-1, dcp.getInputStream().read(), "a removed client closes its channels");
		} finally {
			// Cleanup order: daemon, server, engine, then all properties.
			daemon.stop(engine);
			server.close();
			engine.stop();
			System.clearProperty("dcp.client");
			for (String p : PORTS)
				System.clearProperty(p);
		}
	}
}
