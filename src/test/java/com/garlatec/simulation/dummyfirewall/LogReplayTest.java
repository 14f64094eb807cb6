/*
 * Tests the replay of node log files and the XDR logs of simulated nodes against a LogServer whose
 * address and port reach the senders through the logserver and logport system properties. logFile
 * writes length-prefixed attribute records under logs/<datatype> in the node's path. Tests either
 * pull records straight from a FileLogSender and decode them with entries, or start a node's
 * senders and poll the server's counters with await. stop ends the last node's logs, stops the
 * server and clears both properties.
 */
package com.garlatec.simulation.dummyfirewall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.dataserver.LogServer;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNodeDefinition;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.commands.GeneratorFactory;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.Encoding;
import com.garlatec.util.encoding.RecordCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File replay and XDR logs of simulated nodes against the stand-in log server. */
class LogReplayTest {
	@TempDir
	File dir;
	private LogServer server;
	private DummyEngine engine;
	private SimulatedNode node;

	@BeforeEach
	void start() throws Exception {
		server = new LogServer(0).start();
		// The properties are set before the engine and nodes exist and are cleared in stop, so no
		// later test inherits this server's port.
		System.setProperty("logserver", "127.0.0.1");
		System.setProperty("logport", String.valueOf(server.getPort()));
		engine = new DummyEngine(Files.createTempDirectory("replay").toFile());
	}

	@AfterEach
	void stop() {
		if (node != null) {
			// Only the node made by node() is tracked; its senders are stopped before the server
			// they write to goes away.
			node.stopSendingLogs(null);
		}
		server.stop();
		System.clearProperty("logserver");
		System.clearProperty("logport");
	}

	private SimulatedNode node(String id) {
		// path= points the node at the temporary directory, under which the senders look for
		// logs/<type>.
		node = new SimulatedNode(engine, DummyNodeDefinition.parse(Arrays.asList(id, "path=" + dir)));
		return node;
	}

	/** Writes a log file of the given records of datatype 10, each {length, entries 3, 4, 20}. */
	private void logFile(String name, int... tags) throws Exception {
		logFile(10, name, tags);
	}

	/**
	 * Each record is a 4-byte big-endian length (DataOutputStream.writeInt) followed by that many
	 * attribute bytes: entry 3 = 99, entry 4 = the bytes 10, 0, 0, 1, entry 20 = the tag. Calling
	 * it with tags 1, 2 therefore writes two records.
	 */
	private void logFile(int type, String name, int... tags) throws Exception {
		File logs = new File(dir, "logs/" + type);
		logs.mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int tag : tags) {
			AttributeBuilder b = AttributeBuilder.create(64);
			b.putInt(3, 99);
			b.putBytes(4, new byte[] {10, 0, 0, 1});
			b.putInt(20, tag);
			out.writeInt(b.size());
			out.write(b.array(), 0, b.size());
		}
		Files.write(new File(logs, name).toPath(), bytes.toByteArray());
	}

	/**
	 * Decodes the sender's current record with the default encoding into a tag-to-value map,
	 * copying each value so it outlives the record, then clears currentRecord so each call
	 * consumes the record it decoded.
	 */
	private static Map<Integer, byte[]> entries(FileLogSender sender) {
		Map<Integer, byte[]> entries = new HashMap<Integer, byte[]>();
		RecordCodec.forEncoding(Encoding.DEFAULT).decode(sender.currentRecord.getBuffer(), sender.currentRecord.getOffset(),
				sender.currentRecord.getLength(), (tag, buf, off, len) -> entries.put(tag, Arrays.copyOfRange(buf, off, off + len)));
		sender.currentRecord = null;
		return entries;
	}

	/**
	 * Polls every 20 ms for up to 10 s and fails with the given description on timeout.
	 */
	private static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	@Test
	void filesAreReplayedInTurnWithTheNodesIdentityAndABadFileIsDropped() throws Exception {
		logFile("a", 1, 2);
		logFile("b", 3);
		// File c declares a 50-byte record but holds only one byte, so no whole record can be read
		// from it.
		Files.write(new File(dir, "logs/10/c").toPath(), new byte[] {0, 0, 0, 50, 1});
		SimulatedNode n = node("8.3");
		LogSender2 channel = new LogSender2(n);
		// With true, the factory gives a FileLogSender for datatype 10; it must be marked running
		// before readRecord is called.
		FileLogSender sender = (FileLogSender) GeneratorFactory.create(10, channel, true);
		sender.setRunning(true);
		int[] order = new int[6];
		// The preemptive timeout turns a reader that blocks into a test failure instead of a hang.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			for (int i = 0; i < order.length; i++) {
				sender.readRecord();
				Map<Integer, byte[]> e = entries(sender);
				assertEquals(n.getConfig().getChannel(), ByteBuffer.wrap(e.get(3)).getInt());
				assertTrue(Arrays.equals(n.getConfig().getEndpoint().getAddress().getBytes(), e.get(4)));
				order[i] = ByteBuffer.wrap(e.get(20)).getInt();
				Thread.sleep(20); // a sender asks for the next record after its delay, once the reader waits again
			}
		});
		sender.stop();
		// files a (1, 2) and b (3) in turn, c dropped; the reader may run one record ahead of the first request
		for (int i = 2; i < order.length; i++) {
			// Tags cycle 1, 2, 3, 1, and so on: (prev % 3) + 1 gives, for example, 3 % 3 + 1 = 1.
			// order[0] is exempt because the reader may run ahead.
			assertEquals(order[i - 1] % 3 + 1, order[i], Arrays.toString(order));
		}
	}

	@Test
	void manyReplayingSendersKeepTheSharedTimerGoing() throws Exception {
		// Each of the six datatypes gets a file "a" of two records, and fixedLogDelay paces every
		// sender at 100 ms.
		int[] types = {0, 3, 10, 28, 30, 31};
		for (int type : types) {
			logFile(type, "a", 1, 2);
		}
		System.setProperty("fixedLogDelay", "100");
		SimulatedNode n = node("8.6");
		n.startSendingLogs(new HashSet<Integer>(Arrays.asList(0, 3, 10, 28, 30, 31)), true);
		await("records of every replayed datatype", () -> {
			for (int type : types) {
				if (server.getCount(type, type) == 0) {
					return false;
				}
			}
			return true;
		});
		int before = server.getCount(0, 0);
		// More than two further records of datatype 0 is more than file "a" holds, so the replay
		// must keep going after the first pass.
		await("more records of datatype 0", () -> server.getCount(0, 0) > before + 2);
		System.clearProperty("fixedLogDelay");
	}

	@Test
	void generatedRecordsTakeOverWhenNoFileIsLeft() throws Exception {
		Files.createDirectories(new File(dir, "logs/10").toPath());
		// The only file declares 9 bytes but holds 2, so the replay finds no usable file.
		Files.write(new File(dir, "logs/10/bad").toPath(), new byte[] {0, 0, 0, 9, 0, 3});
		SimulatedNode n = node("8.4");
		// the channel open first, so that the start's new hello is the second one
		n.prepareSendingLogs();
		await("open channel", () -> n.getLogSender().isChannelOpen());
		n.startSendingLogs(new HashSet<Integer>(Arrays.asList(10)), true);
		await("generated records", () -> server.getCount(10, 10) > 0
				&& !(n.getLogSender().senders.get(0) instanceof FileLogSender));
		// the stopped file sender's last request gets no record: nothing is sent and the channel is not reset
		int before = server.getCount(10, 10);
		await("more generated records", () -> server.getCount(10, 10) > before);
		// Exactly two hellos show that the switch from the file sender to generated records did
		// not reset the channel.
		assertEquals(2, server.getHelloCount());
	}

	@Test
	void belowVersionThreeTypeOneIsSentAsXdr() throws Exception {
		LogSender2 channel = new LogSender2(node("8.5"));
		// Version 1 is set before start, so the senders are chosen for that version: types 1 and
		// 10 yield a single XdrLogSender.
		channel.protocolVersion = 1;
		channel.start(new HashSet<Integer>(Arrays.asList(1, 10)), false, null);
		assertEquals(1, channel.senders.size());
		XdrLogSender xdr = (XdrLogSender) channel.senders.get(0);
		await("the record and the alert pair", () -> server.getCount(1, xdr.datatypeId) >= 3);
		// The server records version 1 for the node's id.
		assertEquals(Integer.valueOf(1), server.getVersion(channel.getSimulationItem().getNodeDefinition().getNodeId()));
		channel.stop(null);
	}
}
