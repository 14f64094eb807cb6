/*
 * Starts a monitor server for an engine with four nodes, three in cluster 1 and one in cluster 2,
 * and questions it through a monitor client. Request 1 returns cluster status, 3 returns interface
 * statistics, 7 returns nothing, and 11 streams connections. A second client, connecting after
 * node 1.3 is reset, finds its socket closed. The static engine helper is shared with the other
 * test classes, which use it to open an engine with the nodes they list.
 */
package com.garlatec.simulation.blacklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.monserver.MonitorClient;
import com.garlatec.h2a.monserver.core.MonitorMessage;
import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.blacklist.generator.MonitorServerFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The monitor server as the engine creates it, asked by the stand-in monitor client. */
public class MonitorServerTest {
	@TempDir
	File dir;

	/**
	 * Opens a fresh engine in dir and types one "node" command per argument; other test classes
	 * build their engines through it, so a change here changes their setup.
	 */
	public static DummyEngine engine(File dir, String... nodes) throws Exception {
		DummyEngine engine = new DummyEngine(dir);
		engine.open();
		for (String node : nodes)
			engine.execute("node " + node);
		return engine;
	}

	@Test
	void clusterStatusStatisticsAndConnectionStream() throws Exception {
		DummyEngine engine = engine(dir, "1.1", "1.2", "1.3", "2.1");
		// Port 0 asks for a free port, read back with server.getPort().
		System.setProperty("monitor.port", "0");
		ConfigHandler server = new MonitorServerFactory().create(ServiceType.MONITOR, engine);
		server.start(engine);
		try (MonitorClient client = new MonitorClient("127.1.1.2", server.getPort())) {
			client.request(1);
			MonitorMessage status = client.read(500).get(0);
			assertEquals(101, status.SWITCH_MessageType);
			// Three, not four: nodes 1.1, 1.2 and 1.3 belong to cluster 1 and 2.1 does not.
			assertEquals(3, status.mClusterStatus.IN_USE_mNodeStatus, "the three nodes of cluster 1");
			for (int i = 0; i < 3; i++) {
				int load = status.mClusterStatus.mNodeStatus[i].mLoad;
				assertTrue(load >= 0 && load <= 100, "load " + load);
			}

			client.request(3);
			MonitorMessage stats = client.read(500).get(0);
			assertEquals(102, stats.SWITCH_MessageType);
			assertEquals(16, stats.mStatistics.IN_USE_mInterface);
			for (int i = 0; i < 16; i++) {
				int sum = 0;
				for (int j = 0; j < 12; j++)
					sum += stats.mStatistics.mInterface[i].mCounter[j].Value;
				// The sum of the twelve counters must be nonzero exactly for interfaces 0 to 3 of
				// the sixteen and zero for 4 to 15.
				assertEquals(i < 4, sum > 0, "interface " + i + " counters " + sum);
			}

			client.request(7);
			assertTrue(client.read(300).isEmpty(), "other request types write nothing");

			// the first connection request starts the node's monitoring queue; it fills within 2 s
			client.request(11);
			// 2.6 s gives the queue its 2 s to fill plus a margin before the second request.
			Thread.sleep(2600);
			client.request(11);
			List<MonitorMessage> connections = client.read(500);
			// More than one type-103 message must arrive, and every one of them must have
			// destination port 80.
			assertTrue(connections.size() > 1, "connections streamed: " + connections.size());
			for (MonitorMessage m : connections) {
				assertEquals(103, m.SWITCH_MessageType);
				assertEquals(80, m.mNew.dstPort);
			}
		}

		engine.execute("set 1.3 reset true");
		try (MonitorClient client = new MonitorClient("127.1.1.3", server.getPort())) {
			client.request(1);
			assertThrows(IOException.class, () -> client.read(2000), "a suspended node's socket is closed");
		} finally {
			// Stops the server and engine and clears the port property even when the reset check
			// fails.
			server.stop(engine);
			engine.stop();
			System.clearProperty("monitor.port");
		}
	}
}
