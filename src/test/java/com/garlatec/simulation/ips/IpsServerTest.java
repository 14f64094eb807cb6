/*
 * Tests the IPS server of a simulated engine: a message that MgmtClient sends to the secondary IPS
 * port must be answered through node 1.1's AnswerFBCommands plugin. A second test checks that an
 * IpsConnection's protocol can send while another thread is blocked reading the same socket.
 */
package com.garlatec.simulation.ips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.garlatec.h2a.mgtserver.client.MgmtClient;
import com.garlatec.h2a.mgtserver.engine.protocol.EngineProtocol;
import com.garlatec.h2a.mgtserver.engine.protocol.ProtocolMessage;
import com.garlatec.h2a.mgtserver.protocol.commands.FBMessage;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.blacklist.MonitorServerTest;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An IPS peer's message answered through the node's plugin. */
class IpsServerTest {
	@TempDir
	File dir;

	@Test
	void messageAnsweredThroughTheNodesPlugin() throws Exception {
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		// Turns on the plugin that is to answer the command sent below.
		engine.execute("set 1.1 plugin AnswerFBCommands true 1");
		// Port 0 lets the server bind any free port; getPort gives the one chosen.
		System.setProperty("ips.secondary.port", "0");
		ConfigHandler server = new IpsServerFactory().create(ServiceType.IPS_SECONDARY, engine);
		server.start(engine);
		try (MgmtClient client = new MgmtClient("127.1.1.1", server.getPort())) {
			MgmtMessage reply = client.send(FBMessage.command(7, 3, null, null));
			assertEquals(3, reply.getIntValue(10002, -1), "the time command's reply: " + reply);
		} finally {
			// The server is stopped before the engine, and the property is cleared so other tests
			// do not inherit port 0.
			server.stop(engine);
			engine.stop();
			System.clearProperty("ips.secondary.port");
		}
	}

	@Test
	void aMessageIsSentWhileAReadWaits() throws Exception {
		// Backlog 1; peer and the accepted socket are the two ends of one loopback connection.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket peer = new Socket(listener.getInetAddress(), listener.getLocalPort());
				Socket socket = listener.accept()) {
			// Only the socket is supplied; the other constructor arguments are null.
			EngineProtocol protocol = new IpsConnection(null, socket, null, null).getProtocol();
			Thread reader = new Thread(() -> {
				try {
					// Any exception is dropped, since the read only ends when the sockets close at
					// the end of the test.
					protocol.readMessage();
				} catch (Exception e) {
				}
			});
			// Daemon, so a reader still blocked cannot keep the JVM alive.
			reader.setDaemon(true);
			reader.start();
			// Gives the reader 300 ms to block in readMessage before the send starts.
			Thread.sleep(300);
			MgmtMessage message = FBMessage.command(7, 3, null, null);
			// The send must return within 5 s despite the pending read; a preemptive timeout fails
			// the test instead of hanging it.
			assertTimeoutPreemptively(Duration.ofSeconds(5),
					() -> protocol.sendMessage(new ProtocolMessage(message.getBytes(), 0, message.getLength())));
			// The peer must receive the frame, starting with the int shown.
			assertEquals(10001, new DataInputStream(peer.getInputStream()).readInt());
		}
	}
}
