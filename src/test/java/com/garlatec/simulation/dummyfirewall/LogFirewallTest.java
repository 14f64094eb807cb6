/*
 * Drives the SimulatedLogManager "log" commands and LogSenderTool against a LogServer and checks
 * both the textual answers and the bytes the server received. Before each test a fresh server is
 * started, the shared manager is initialised again, and the temporary directory gets two prefixed
 * log files of three XDR records each plus one unrelated file. run sends a command either through
 * a DummyEngine console, once a test has opened one, or straight to the manager. Firewalls are
 * addressed by position (#0) or by name, and log files are addressed by their index in the
 * manager's file list.
 */
package com.garlatec.simulation.dummyfirewall;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.dataserver.LogServer;
import com.garlatec.h2a.log.H2aLog;
import com.garlatec.h2a.log.XdrDecoder;
import com.garlatec.h2a.log.XdrRecordBuilder;
import com.garlatec.h2a.util.Ipv4Value;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.transport.LogParser;
import com.garlatec.transport.RecordInputBuffer;
import com.garlatec.util.command.CommandLine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The "log" firewall commands and LogSenderTool against the stand-in log server. */
class LogFirewallTest {
	@TempDir
	File dir;
	private LogServer server;
	private SimulatedLogManager manager;

	@BeforeEach
	void start() throws Exception {
		// The server is built with port 0, and its real port is read back with getPort for every
		// logport= option.
		server = new LogServer(0).start();
		// Every test refers to its first firewall as #0, so the manager is initialised before each
		// test rather than once.
		SimulatedLogManager.init(null);
		manager = SimulatedLogManager.getInstance();
		for (int f = 1; f <= 2; f++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int i = 0; i < 3; i++) {
				XdrRecordBuilder r = new XdrRecordBuilder();
				r.setSourceAddress(new Ipv4Value(0x7f000100 + f));
				r.setMessage("file " + f + " record " + i);
				bytes.write(r.toBytes());
			}
			Files.write(new File(dir, SimulatedLogManager.LOG_FILE_PREFIX + f).toPath(), bytes.toByteArray());
		}
		// This file lacks LOG_FILE_PREFIX, so adding the directory must report only the two log
		// files.
		Files.write(new File(dir, "other.txt").toPath(), new byte[] {1});
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/**
	 * JUnit makes a new instance for each test, so engine stays null except in the console test,
	 * and the other tests go straight to the manager.
	 */
	private DummyEngine engine;

	/**
	 * With an engine, the line goes through its console. Otherwise the line is split on single
	 * spaces, canHandle must accept it (the line is the failure message), and String.valueOf turns
	 * a null answer into "null".
	 */
	private String run(String line) {
		if (engine != null) {
			return engine.execute(line);
		}
		CommandLine words = new CommandLine(Arrays.asList(line.split(" ")));
		assertTrue(manager.canHandle(Arrays.asList(line.split(" "))), line);
		return String.valueOf(manager.execute(words));
	}

	@Test
	void createAddSendShowDupThroughTheEngineConsole() throws Exception {
		// Nodes 1.2 and 1.4 are defined with ids 2 and 4 so that create and dup name nodes that
		// exist in the engine.
		engine = new DummyEngine(Files.createTempDirectory("engine").toFile());
		engine.open();
		manager = SimulatedLogManager.getInstance();
		run("node 1.2 id=2");
		run("node 1.4 id=4");
		// logfile=#0 binds the firewall to index 0 of the manager's file list, which is the file
		// compared with the first server stream below.
		String created = run("log create clusterid=1 nodeid=2 name=fw1 logfile=#0 logport=" + server.getPort());
		assertTrue(created.contains("status=node status"), "the status of engine node 2: " + created);
		String added = run("log add " + dir.getPath());
		// Splitting on "found file" yields one more piece than there are matches, so two matches
		// mean the two prefixed files were found and other.txt was not.
		assertEquals(2, added.split("found file").length - 1, added);
		String sent = run("log send #0");
		assertTrue(sent.startsWith("OK") && sent.contains("srec-"), sent);
		File first = manager.getLogFileList().get(0);
		assertArrayEquals(Files.readAllBytes(first.toPath()), server.getStreams().get(0));
		String shown = run("log show #0");
		assertTrue(shown.contains("fw1") && shown.contains("id=1/2") && shown.contains("originator=127.0.1."), shown);
		// Lookup by position and lookup by name must give the same answer.
		assertEquals(shown, run("log show fw1"));

		// dup copies #0 onto node 4 as fw2. The source keeps id 1/2, and the copy's address value
		// is the source's value plus one.
		String dup = run("log dup #0 nodeid=4 name=fw2");
		assertTrue(dup.contains("fw2 id=1/4"), dup);
		assertTrue(run("log show #0").contains("fw1 id=1/2"), "the source keeps its identity");
		String origin = manager.findFirewall("#0").getAddress().toString();
		assertEquals(manager.findFirewall("#0").getAddress().getValue() + 1, manager.findFirewall("fw2").getAddress().getValue(), origin);
	}

	@Test
	void generatedRecordsAndHello() throws Exception {
		// openchannel=true opens the channel at creation, so the server must count exactly one
		// hello.
		run("log create nodeid=7 openchannel=true logport=" + server.getPort());
		String sent = run("log generate #0");
		assertTrue(sent.startsWith("OK") && sent.contains("seq 9"), sent);
		assertEquals(1, server.getHelloCount());
		// The first stream is parsed back as XDR records; the loop reads the first record with
		// true, the later ones with false, and ends once the status is non-zero.
		LogParser parser = LogParser.create(new H2aLog(), new XdrDecoder(),
				new RecordInputBuffer(new ByteArrayInputStream(server.getStreams().get(0)), 1024, false, 2, 2));
		H2aLog log = new H2aLog();
		int records = 0;
		for (parser.readInto(log, true); log.getStatus() == 0; parser.readInto(log, false)) {
			XdrRecordBuilder r = new XdrRecordBuilder();
			log.exportTo(r);
			assertEquals(7, r.getNodeId());
			records++;
		}
		// Ten records arrive, matching an answer that reports seq 9, and each record carries node
		// id 7 from nodeid=7.
		assertEquals(10, records);
	}

	@Test
	void errorAnswers() {
		run("log create nodeid=3 logport=" + server.getPort());
		// No logfile= was given, so send has no file to send.
		assertTrue(run("log send #0").startsWith("Error: no file attached for"));
		assertEquals("Error: simulated log firewall not found", run("log send nobody"));
		assertEquals("node:nobody not found", run("log show nobody"));
		assertEquals("expect #position or node name as argument", run("log show"));
		assertTrue(run("log frobnicate").startsWith("unknown log command frobnicate"));
		// Nothing listens on port 1, so after this reconfiguration generate must answer KO.
		run("log configure #0 logport=1");
		assertTrue(run("log generate #0").startsWith("KO"), "nothing listens on port 1");
		assertTrue(run("log destroy #0").startsWith("destroyed:"));
		assertEquals("no log firewall", run("log list"));
	}

	@Test
	void helpAndUnknownOptionsAnswerTheOptions() {
		// Both help and an unknown option answer with the option list.
		assertTrue(run("log create nodeid=3 help").contains("logport=<value>"));
		assertTrue(run("log create nodeid=4 frobnicate=1").contains("logport=<value>"));
	}

	@Test
	void sendClosesTheFile() throws Exception {
		File file = new File(dir, SimulatedLogManager.LOG_FILE_PREFIX + 1);
		run("log create logfile=#0 logport=" + server.getPort());
		run("log add " + file);
		assertTrue(run("log send #0").startsWith("OK"));
		// Scans the process's open descriptors under /proc/self/fd; none may resolve to the sent
		// file.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath(), "a handle on the sent file is open");
		}
	}

	@Test
	void toolMainSendsAndRefusesUnknownOptions() throws Exception {
		File file = new File(dir, SimulatedLogManager.LOG_FILE_PREFIX + 1);
		// The standard streams are saved and restored in finally, so later tests write to the real
		// console again.
		InputStream in = System.in;
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		try {
			// The scripted input creates a firewall, adds file 1, sends it and quits.
			System.setIn(new ByteArrayInputStream(("log create logfile=#0 logport=" + server.getPort() + "\nlog add " + file
					+ "\nlog send #0\nquit\n").getBytes()));
			System.setOut(new PrintStream(console));
			System.setErr(new PrintStream(console));
			LogSenderTool.main(new String[] {"--verbose", "--node-version", "2.1.0 build 5", "--log-server-address", "127.0.0.1"});
			// A second run with an unknown option must write "Unknown option --frobnicate" to the
			// captured console.
			LogSenderTool.main(new String[] {"--frobnicate"});
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		assertArrayEquals(Files.readAllBytes(file.toPath()), server.getStreams().get(0));
		assertTrue(console.toString().contains("Unknown option --frobnicate"), console.toString());
	}
}
