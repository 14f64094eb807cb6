/*
 * Drives a node's generator queues directly, without any server: 903 yields connection records and
 * 904 domain records. Each process() call runs one cycle that creates items and moves them between
 * ready, waiting, completed and finished. Records are byte arrays read through a RecordCodec for
 * the default schema by field id. The remaining tests call RandomFieldWriter and RandomValues
 * directly. Two of them swap the private static random of RandomValues by reflection for one whose
 * second draw is zero, and put the old one back in finally.
 */
package com.garlatec.simulation.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.mgtserver.monitoring.filters.ConnectionFilter;
import com.garlatec.h2a.mgtserver.monitoring.filters.DomainFilter;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.blacklist.MonitorServerTest;
import com.garlatec.util.db.ByteSink;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.RecordCodec;
import com.garlatec.util.encoding.RecordSchema;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the generators' rate-limited queue, cycle by cycle, on a node's connection and domain generators;
 * then the random values and fields of the generated records.
 */
class GeneratorQueueTest {
	@TempDir
	File dir;

	@Test
	void readyWaitingCompletedRetryFinishedAndSubmit() throws Exception {
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		SimulationItem node = engine.simulation().find(new NodeId("1.1"));
		TaskQueue connections = node.getOrCreateGenerator(903, true);
		// The first cycle fills the queue to 100 ready items.
		connections.process();
		assertEquals(100, connections.size(), "created up to 100");

		RecordCodec codec = RecordCodec.forSchema(RecordSchema.DEFAULT);
		int[] ports = new int[10];
		for (int i = 0; i < 10; i++) {
			codec.load((byte[]) connections.pollReady());
			// Field 9 of each record is compared as the source port by the filter at 575.
			ports[i] = codec.getInt(9);
		}
		connections.process();
		// 10 waiting is a backlog: the 5 oldest are transformed, then the queue (101) sheds the oldest completed
		assertEquals(100, connections.size());
		codec.load((byte[]) connections.pollFinished());
		assertEquals(ports[0], codec.getInt(9), "the shed item's source goes to finished");
		assertNull(connections.pollFinished());
		// Five transformed minus the one shed leaves 4 completed items.
		int completed = 0;
		// The counter grows in the update step, once per non-null item taken.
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
		assertEquals(10, domains.size(), "the domain list is finite");
		codec.load((byte[]) domains.pollReady());
		assertEquals("aa@domain", codec.getString(3001));
		// Field 534 holds eight bytes that ByteBuffer reads as a big-endian long of milliseconds,
		// which must be within 60 s of now plus 3,600,000.
		long expires = ByteBuffer.wrap(codec.getBytes(534)).getLong();
		assertTrue(Math.abs(expires - System.currentTimeMillis() - 3600000L) < 60000, "expires one hour later: " + expires);
		domains.submit((DomainFilter) (name, address) -> name.equals("aa@domain"));
		codec.load((byte[]) domains.pollFinished());
		assertEquals("aa@domain", codec.getString(3001));
		engine.stop();
	}

	@Test
	void aQueueOfOnlyReadyItemsCreatesNoneToDrop() throws Exception {
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		TaskQueue connections = engine.simulation().find(new NodeId("1.1")).getOrCreateGenerator(903, true);
		connections.process();
		// The second cycle runs with all 100 items still ready and polled by nobody.
		connections.process();
		assertEquals(100, connections.getCurrentValue(), "no item past 100 is created while nothing but ready ones could be shed");
		assertEquals(100, connections.size());
		engine.stop();
	}

	@Test
	void aFieldSetWithoutSubscribedFieldsIsWritten() throws Exception {
		ByteSink sink = new ByteSink(new byte[0]);
		// An empty int array means no subscribed fields, and the sink must still receive bytes.
		RandomFieldWriter.writeRandomFieldSet(AttributeBuilder.create(64), sink, 3, 2, new int[0]);
		assertTrue(sink.getLength() > 0);
	}

	@Test
	void aLongBoundPastTheIntRangeBoundsTheValue() {
		// Both bounds exceed Integer.MAX_VALUE (2,147,483,647), and each of 100 draws must still
		// fall in [0, bound).
		for (long bound : new long[] {3000000000L, 1L << 40}) {
			for (int i = 0; i < 100; i++) {
				long value = (Long) RandomValues.getRandomNumericBoundedValueForType(8, bound);
				assertTrue(value >= 0 && value < bound, value + " for the bound " + bound);
			}
		}
	}

	@Test
	void aHigherShortOfZeroIsDrawnAgain() throws Exception {
		withSecondDrawZero(() -> RandomValues.getTwoGrowingValues(2));
	}

	@Test
	void aHigherFloatOrDoubleOfZeroIsDrawnAgain() throws Exception {
		withSecondDrawZero(() -> RandomValues.getTwoGrowingValues(36));
		withSecondDrawZero(() -> RandomValues.getTwoGrowingValues(40));
	}

	/** Runs the two growing values with a random source whose second draw, the higher value, is zero. */
	private static void withSecondDrawZero(Runnable twoValues) throws Exception {
		// One counter is shared by the three overridden methods, so only the second call of any of
		// them returns zero and every other call defers to Random.
		Random zero = new Random() {
			int draws;
			@Override public int nextInt(int bound) { return draws++ == 1 ? 0 : super.nextInt(bound); }
			@Override public float nextFloat() { return draws++ == 1 ? 0f : super.nextFloat(); }
			@Override public double nextDouble() { return draws++ == 1 ? 0d : super.nextDouble(); }
		};
		Field random = RandomValues.class.getDeclaredField("random");
		random.setAccessible(true);
		// get(null) and set(null, ...) work because the field is static; the saved value is
		// restored even when the call fails.
		Object saved = random.get(null);
		random.set(null, zero);
		try {
			// Runs the call in another thread and aborts it after 5 s, so a redraw that keeps
			// getting zero fails instead of hanging the build.
			assertTimeoutPreemptively(Duration.ofSeconds(5), twoValues::run);
		} finally {
			random.set(null, saved);
		}
	}
}
