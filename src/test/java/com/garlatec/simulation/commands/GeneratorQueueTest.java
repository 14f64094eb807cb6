package com.garlatec.simulation.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.mgtserver.monitoring.filters.ConnectionFilter;
import com.garlatec.h2a.mgtserver.monitoring.filters.DomainFilter;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.blacklist.MonitorServerTest;
import com.garlatec.util.encoding.RecordCodec;
import com.garlatec.util.encoding.RecordSchema;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the generators' rate-limited queue, cycle by cycle, on a node's connection and domain generators. */
class GeneratorQueueTest {
	@TempDir
	File dir;

	@Test
	void readyWaitingCompletedRetryFinishedAndSubmit() throws Exception {
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		SimulationItem node = engine.simulation().find(new NodeId("1.1"));
		TaskQueue connections = node.getOrCreateGenerator(903, true);
		connections.process();
		assertEquals(100, connections.size2(), "created up to 101, the one past 100 shed");

		RecordCodec codec = RecordCodec.forSchema(RecordSchema.DEFAULT);
		int[] ports = new int[10];
		for (int i = 0; i < 10; i++) {
			codec.load((byte[]) connections.pollReady());
			ports[i] = codec.getInt(9);
		}
		connections.process();
		// 10 waiting is a backlog: the 5 oldest are transformed, then the queue (101) sheds the oldest completed
		assertEquals(100, connections.size2());
		codec.load((byte[]) connections.pollFinished());
		assertEquals(ports[0], codec.getInt(9), "the shed item's source goes to finished");
		assertNull(connections.pollFinished());
		int completed = 0;
		for (Object o = connections.pollCompleted(); o != null; o = connections.pollCompleted(), completed++) {
			codec.load((byte[]) o);
			assertEquals(3, codec.getInt(116), "a completed item is the updated connection");
		}
		assertEquals(4, completed);

		// a reply matching a waiting connection moves it, and only it, to finished
		connections.submit((ConnectionFilter) (src, dst, proto, sport, dport) -> sport == ports[9]);
		codec.load((byte[]) connections.pollFinished());
		assertEquals(ports[9], codec.getInt(9));
		assertNull(connections.pollFinished());

		TaskQueue domains = node.getOrCreateGenerator(904, true);
		domains.process();
		assertEquals(10, domains.size2(), "the domain list is finite");
		codec.load((byte[]) domains.pollReady());
		assertEquals("aa@domain", codec.getString(3001));
		long expires = ByteBuffer.wrap(codec.getBytes(534)).getLong();
		assertTrue(Math.abs(expires - System.currentTimeMillis() - 3600000L) < 60000, "expires one hour later: " + expires);
		domains.submit((DomainFilter) (name, address) -> name.equals("aa@domain"));
		codec.load((byte[]) domains.pollFinished());
		assertEquals("aa@domain", codec.getString(3001));
		engine.stop();
	}
}
