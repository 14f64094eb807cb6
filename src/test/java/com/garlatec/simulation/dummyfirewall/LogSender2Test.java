/*
 * Drives LogSender2, the per-node log channel, against a LogServer on loopback, reached through
 * the logserver and logport properties set before each test. Nodes built with node() are recorded,
 * so stopAll can stop each node's current channel and its zombie channels, then stop the server
 * and clear every property in PROPERTIES. Tests either go through SimulatedNode commands and poll
 * the server's counters with await, or build a channel, set its protocolVersion, and call
 * GeneratorFactory, senders, SendRecordTask or OpenChannelTask themselves. The server's refuse and
 * failHellos switches set up the refused-datatype and failed-hello cases.
 */
package com.garlatec.simulation.dummyfirewall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.dataserver.LogServer;
import com.garlatec.dataserver.datadefinitions.DataDefinition;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNodeDefinition;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.commands.GeneratorFactory;
import com.garlatec.util.command.CommandLine;
import com.garlatec.util.db.ByteSink;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The log channel of simulated nodes against the stand-in log server on loopback.
 */
class LogSender2Test {
    /**
     * Every system property a test may set; all are cleared after each test so values such as
     * fixedLogDelay do not leak into the next one.
     */
    private static final String[] PROPERTIES = {"logserver", "logport", "fixedLogDelay", "randomDelays",
        "datatype28Delay", "extendedLogs"};
    private LogServer server;
    private DummyEngine engine;
    private final List<SimulatedNode> nodes = new ArrayList<SimulatedNode>();

    @BeforeEach
    void startServer() throws Exception {
        server = new LogServer(0).start();
        System.setProperty("logserver", "127.0.0.1");
        System.setProperty("logport", String.valueOf(server.getPort()));
        engine = new DummyEngine(Files.createTempDirectory("logs").toFile());
    }

    @AfterEach
    void stopAll() {
        for (SimulatedNode node : nodes) {
            // Gathers the node's current channel and its zombie channels. Either may be null,
            // because a node may never have started logs or may already have stopped them.
            List<LogSender2> channels = new ArrayList<LogSender2>();
            channels.add(node.getLogSender());
            if (node.getZombieSenders() != null) {
                channels.addAll(node.getZombieSenders());
            }
            for (LogSender2 channel : channels) {
                if (channel != null) {
                    channel.stop(null);
                }
            }
        }
        server.stop();
        for (String p : PROPERTIES) {
            System.clearProperty(p);
        }
    }

    private SimulatedNode node(String... words) {
        SimulatedNode node = new SimulatedNode(engine, DummyNodeDefinition.parse(Arrays.asList(words)));
        nodes.add(node);
        return node;
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /**
     * A linear search of the channel's senders by datatype that returns null when none matches;
     * tests use that null to show a sender was removed or never added.
     */
    private static LogSender sender(LogSender2 channel, int datatype) {
        for (LogSender s : channel.senders) {
            if (s.getDatatype() == datatype) {
                return s;
            }
        }
        return null;
    }

    @Test
    void typedCommandStartsAndStopsTheLogsOfOneNode() throws Exception {
        SimulatedNode a = node("1.1");
        SimulatedNode b = node("1.2");
        // The categories log, alert and status are started on node 1.1 only; the answer begins
        // with the channel's description.
        String answer = a.handleCommand(CommandLine.parse("set 1.1 log start log alert status"), false);
        assertTrue(answer.startsWith("log :LogSender2["), answer);
        // Each pair is a pair of server counter keys, equal here; every datatype of the three
        // categories must arrive.
        int[][] expected = {{0, 0}, {1, 1}, {3, 3}, {10, 10}, {28, 28}, {30, 30}, {31, 31}};
        for (int[] e : expected) {
            await("datatype " + e[1], () -> server.getCount(e[0], e[1]) > 0);
        }
        // Node 2 has sent nothing, and node 1 has sent at least seven records.
        assertEquals(0, server.getNodeCount(2));
        assertTrue(server.getNodeCount(1) >= expected.length);

        // The stop answers "log :stopped", drops the node's channel and closes its connection on
        // the server.
        assertEquals("log :stopped", a.handleCommand(CommandLine.parse("set 1.1 log stop"), false));
        assertNull(a.getLogSender());
        await("closed connection", () -> server.getConnectionCount() == 0);

        // a node connected to its management server sends all_logs_monitoring
        b.onConnect();
        await("records of the connected node", () -> server.getNodeCount(2) > 0);
        assertNotNull(sender(b.getLogSender(), 10));
        // every new management connection starts the same categories: no sender is added twice
        int senders = b.getLogSender().senders.size();
        b.onConnect();
        assertEquals(senders, b.getLogSender().senders.size());
    }

    @Test
    void stopTrafficEndsTheSenderOfAModel14Node() throws Exception {
        SimulatedNode n = node("1.3", "model=14");
        n.handleCommand(CommandLine.parse("set 1.3 log start traffic status"), false);
        // model 14 sends its type 14 (traffic) with its player state packet, as datatype 14
        assertNotNull(sender(n.getLogSender(), 14));
        // Stopping traffic removes the datatype 14 sender, while datatype 10, which the category
        // test shows is not part of log or alert and so comes from status, keeps sending.
        n.handleCommand(CommandLine.parse("set 1.3 log stop traffic"), false);
        assertNull(sender(n.getLogSender(), 14));
        assertNotNull(sender(n.getLogSender(), 10));
    }

    @Test
    void everyDatatypeGetsAGeneratorThatBuildsItsRecords() throws Exception {
        // extendedLogs and a model 14 node with engine-list enabled let every DataDefinition get a
        // generator of its own datatype. Twenty reads of each must never return 1 (no record) and
        // must leave a current record.
        System.setProperty("extendedLogs", "true");
        LogSender2 channel = new LogSender2(node("2.1", "model=14", "engine-list=true"));
        channel.protocolVersion = LogSender2.CURRENT_VERSION;
        for (DataDefinition definition : DataDefinition.getAll()) {
            int type = definition.getId();
            LogSender s = GeneratorFactory.create(type, channel, false);
            assertNotNull(s, "no generator for datatype " + type);
            assertEquals(type, s.getDatatype());
            RecordSender r = (RecordSender) s;
            for (int i = 0; i < 20; i++) {
                assertTrue(r.readRecord() != 1, "no record for datatype " + type);
                assertNotNull(r.currentRecord);
            }
        }
        // A model 5003 node has a generator for datatype 14 but not for 8, none for 0 at protocol
        // version 1, and a node limited to log-types=3,10 gets none for 0.
        LogSender2 model5003 = new LogSender2(node("2.2", "model=5003"));
        model5003.protocolVersion = LogSender2.CURRENT_VERSION;
        assertEquals(14, GeneratorFactory.create(14, model5003, false).getDatatype());
        assertNull(GeneratorFactory.create(8, model5003, false));
        model5003.protocolVersion = 1;
        assertNull(GeneratorFactory.create(0, model5003, false));
        assertNull(GeneratorFactory.create(0, new LogSender2(node("2.3", "log-types=3,10")), false));
    }

    @Test
    void zombieKeepsSendingUntilStopEndsEverySender() throws Exception {
        SimulatedNode n = node("3.1");
        // The first channel must already send before it is turned into a zombie.
        n.startSendingLogs(new HashSet<Integer>(Arrays.asList(0, 10)), true);
        await("first records", () -> server.getCount(0, 0) > 0);
        LogSender2 first = n.getLogSender();
        // startZombieLogs moves the busy channel to index 0 of the zombie list and gives the node
        // a new channel, so the server sees two connections.
        n.startZombieLogs();
        assertSame(first, n.getZombieSenders().get(0));
        assertTrue(first.isBusy());
        assertNotSame(first, n.getLogSender());
        await("two channels", () -> server.getConnectionCount() == 2);

        // stopSendingLogs must return within 5 s and end both channels: no current channel, no
        // zombies, the first one not running, and no connections left.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> n.stopSendingLogs(null));
        assertNull(n.getLogSender());
        assertTrue(n.getZombieSenders().isEmpty());
        assertFalse(first.isRunning());
        await("closed connections", () -> server.getConnectionCount() == 0);
    }

    @Test
    void categoriesAndDelaySettings() throws Exception {
        // log plus alert resolves to 0, 1, 3, 28, 30, 31 and 35.
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 3, 28, 30, 31, 35)),
            LogCategories.resolveTypeIds(Arrays.asList("log", "alert")));
        assertEquals(new HashSet<Integer>(Arrays.asList(13, 26)),
            LogCategories.resolveTypeIds(Arrays.asList("vpn_status", "mon", "wireless_status")));
        // all_logs_monitoring covers those ids plus datatype 10 and every datatype of
        // datatypesFor(100), and all covers every DataDefinition.
        Set<Integer> monitoring = LogCategories.resolveTypeIds(Arrays.asList("all_logs_monitoring"));
        assertTrue(monitoring.containsAll(Arrays.asList(0, 1, 3, 10, 28, 30, 31, 35)));
        assertTrue(monitoring.containsAll(LogSender2.datatypesFor(100)));
        assertEquals(DataDefinition.getAll().size(), LogCategories.resolveTypeIds(Arrays.asList("all")).size());

        LogSender2 channel = new LogSender2(node("4.1"));
        channel.protocolVersion = LogSender2.CURRENT_VERSION;
        System.setProperty("fixedLogDelay", "250");
        // A fixed delay is used exactly.
        assertEquals(250, GeneratorFactory.create(0, channel, false).delay);
        System.clearProperty("fixedLogDelay");
        System.setProperty("datatype28Delay", "3000");
        LogSender s28 = GeneratorFactory.create(28, channel, false);
        // datatype28Delay 3000 gives a delay in [3000, 3100).
        assertTrue(s28.delay >= 3000 && s28.delay < 3100, "delay " + s28.delay);
        System.setProperty("randomDelays", "true");
        long now = System.currentTimeMillis();
        // With randomDelays, the next send time lies at least 10 * 60 * 1000 = 600000 ms ahead and
        // the delay falls in [1, 300000).
        s28.scheduleNextDelay();
        assertTrue(s28.nextSendTime >= now + 10 * 60 * 1000, "random delays set a next send time");
        assertTrue(s28.delay >= 1 && s28.delay < 300000, "delay " + s28.delay);
    }

    @Test
    void changedDelayAndPolicyRecordSentOnce() throws Exception {
        File policy = File.createTempFile("policy", ".zip");
        policy.deleteOnExit();
        // A policy zip with a four-byte entry CORRELATION_CONF/correlation_policy.zip, registered
        // for the node before logs start.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(policy))) {
            zip.putNextEntry(new ZipEntry("CORRELATION_CONF/correlation_policy.zip"));
            zip.write(new byte[]{1, 2, 3, 4});
        }
        SimulatedNode n = node("5.1");
        n.setPolicyUpload(7, null, policy.getPath());
        n.savePolicyPath();
        n.startSendingLogs(new HashSet<Integer>(Arrays.asList(10)), true);
        // Starting datatype 10 also sends exactly one datatype 0 record for the policy.
        await("policy record", () -> server.getCount(0, 0) == 1 && server.getCount(10, 10) > 0);
        int hellos = server.getHelloCount();
        // After a reset, a new hello and further type 10 records arrive, yet the datatype 0 count
        // stays at 1, so the policy record is sent once across reconnects.
        n.getLogSender().reset();
        await("new hello", () -> server.getHelloCount() > hellos);
        int before = server.getCount(10, 10);
        await("records after the reconnect", () -> server.getCount(10, 10) > before);
        assertEquals(1, server.getCount(0, 0));

        // The datatype 0 sender starts under delay -1; changeDelay must pick up the new 400 ms
        // value from the property.
        System.setProperty("fixedLogDelay", "-1");
        n.startSendingLogs(new HashSet<Integer>(Arrays.asList(0)), true);
        System.setProperty("fixedLogDelay", "400");
        n.changeDelay();
        assertEquals(400, sender(n.getLogSender(), 0).delay);
    }

    @Test
    void refusedChannelStopsOnlyItsSenders() throws Exception {
        // The server refuses datatype 30, while 0 and 31 keep flowing on the same channel.
        server.refuse(30);
        SimulatedNode n = node("6.1");
        n.startSendingLogs(new HashSet<Integer>(Arrays.asList(0, 30, 31)), true);
        LogSender2 channel = n.getLogSender();
        await("records on the other channels", () -> server.getCount(0, 0) > 0 && server.getCount(31, 31) > 0);
        // The refused type loses its sender, is listed in refusedDatatypes, is dropped from
        // options and never reaches the server.
        assertNull(sender(channel, 30));
        assertNotNull(sender(channel, 31));
        assertTrue(channel.refusedDatatypes.contains(30));
        assertEquals(0, server.getCount(30, 30));
        for (int option : channel.options) {
            assertTrue(option != 30);
        }
        // Asking again for a refused type adds no sender.
        n.startSendingLogs(new HashSet<Integer>(Arrays.asList(30)), true);
        assertNull(sender(channel, 30));
    }

    @Test
    void refusedChannelInDebugModeKeepsTheOtherOptionsAndStopsItsSenders() throws Exception {
        server.refuse(30);
        // debug is a static flag shared by all channels, so it is reset in finally.
        LogSender2.debug = true;
        try {
            SimulatedNode n = node("6.2");
            n.startSendingLogs(new HashSet<Integer>(Arrays.asList(0, 30, 31)), true);
            LogSender2 channel = n.getLogSender();
            await("the channel opened without 30", () -> channel.refusedDatatypes.contains(30) && channel.isChannelOpen());
            // In debug mode, the channel reopens with exactly the remaining options 0 and 31.
            assertEquals("[0, 31]", Arrays.toString(channel.options));
            assertNull(sender(channel, 30));
        } finally {
            LogSender2.debug = false;
        }
    }

    @Test
    void debugModeSendsTheRecordReadAfterAnEmptyRead() throws Exception {
        SimulatedNode n = node("6.3");
        n.startSendingLogs(new HashSet<Integer>(Arrays.asList(10)), true);
        LogSender2 channel = n.getLogSender();
        await("open channel", channel::isChannelOpen);
        // The first read returns 1 with no record, the second returns 2 with the one-byte record,
        // and the third returns 3 with none.
        RecordSender s = new RecordSender(channel) {
            int reads;

            @Override
            protected int readRecord() {
                // no record (1), then a record to send before reading again (2), then none
                currentRecord = ++reads == 2 ? new ByteSink(new byte[] {1}) : null;
                return reads;
            }

            @Override
            public int getDatatype() {
                return 31;
            }
        };
        s.setRunning(true);
        LogSender2.debug = true;
        try {
            // The task runs on the test thread; the server must then count exactly one datatype 31
            // record, the one read right after the empty read.
            new SendRecordTask(s).run();
        } finally {
            LogSender2.debug = false;
            s.stop();
        }
        await("the record", () -> server.getCount(31, 31) == 1);
    }

    @Test
    void fourFailedHellosSwitchToVersionOneAndStillSend() throws Exception {
        // The server fails the first four hellos; the first comes from the start, and three more
        // come from running OpenChannelTask directly.
        server.failHellos(4);
        SimulatedNode n = node("7.1");
        n.startSendingLogs(new HashSet<Integer>(Arrays.asList(0)), true);
        LogSender2 channel = n.getLogSender();
        await("first hello", () -> server.getHelloCount() >= 1);
        for (int i = 1; i < 4; i++) {
            // The version must stay CURRENT_VERSION until the fourth failure.
            assertEquals(LogSender2.CURRENT_VERSION, channel.protocolVersion);
            new OpenChannelTask(channel).run();
        }
        assertEquals(4, server.getHelloCount());
        // After four failed hellos, the channel drops to version 1 and stays closed until the next
        // open attempt.
        assertEquals(1, channel.protocolVersion);
        assertFalse(channel.isChannelOpen());
        // The fifth attempt opens at version 1, which the server records for node id 1, and
        // records still arrive.
        new OpenChannelTask(channel).run();
        assertTrue(channel.isChannelOpen());
        assertEquals(Integer.valueOf(1), server.getVersion(1));
        await("records at version 1", () -> server.getCount(0, 0) > 0);
    }
}
