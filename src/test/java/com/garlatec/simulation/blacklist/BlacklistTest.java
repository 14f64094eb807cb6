/*
 * Covers two network paths against an engine holding node 1.1. The first is a blacklist server
 * that takes record additions and rejects malformed frames. The second is the management server's
 * packet 38 check, which streams a generator's entries to a log server over data links. Each test
 * sets the system properties its server needs before the server is created and clears them at the
 * end. The first test also attaches a log4j appender for a while so it can read the server's
 * "adding" lines.
 */
package com.garlatec.simulation.blacklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.dataserver.LogServer;
import com.garlatec.h2a.mgtserver.client.MgmtClient;
import com.garlatec.net.protocol.messages.BlacklistClient;
import com.garlatec.net.protocol.messages.BlacklistRequest;
import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.blacklist.server.BlacklistListenerFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.Socket;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The blacklist server on port 15000 and the blacklist check of management packet 38. */
class BlacklistTest {
	@TempDir
	File dir;

	@Test
	void additionsAreLoggedAndAnsweredAndMalformedRequestsRefused() throws Exception {
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		// Set before create at 42, together with the client and raw sockets below, which all dial
		// this same fixed port.
		System.setProperty("blacklist.port", "15000");
		ConfigHandler server = null;
		// the server answers on port 15000 only; another program on this machine may hold it for a moment
		for (int i = 0; server == null; i++) {
			try {
				server = new BlacklistListenerFactory().create(ServiceType.BLACKLIST, engine);
			} catch (java.net.BindException e) {
				// The 21st failure (i == 20) is rethrown after twenty 500 ms waits, about 10 s, so
				// a port that stays taken fails the test instead of looping forever.
				if (i == 20)
					throw e;
				Thread.sleep(500);
			}
		}
		server.start(engine);
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger logger = Logger.getLogger("com.garlatec");
		// The previous level, which may be null when none was set, is saved so the finally block
		// can put it back.
		Level level = logger.getLevel();
		// Forced to INFO so the "adding" lines reach the captured log whatever level is
		// configured.
		logger.setLevel(Level.INFO);
		logger.addAppender(appender);
		try (BlacklistClient client = new BlacklistClient("127.1.1.1", 15000)) {
			BlacklistRequest add = new BlacklistRequest();
			add.requestId = 10002;
			add.getAdditions().records.add(BlacklistClient.record("10.1.1.0,255.255.255.0,10.2.0.0,255.255.0.0,6,1,2,80,88,60"));
			add.getAdditions().records.add(BlacklistClient.record("10.3.3.3,255.255.255.255,0.0.0.0,0.0.0.0,17,0,0,53,53,30"));
			int[] codes = client.send(add);
			// Two records give eight codes; each is only checked to be one of three values, so the
			// test does not fix which code a record gets.
			assertEquals(8, codes.length);
			for (int c : codes)
				assertTrue(c == 20001 || c == 20002 || c == 20003, Arrays.toString(codes));
			assertTrue(log.toString().contains("adding 10.1.1.0/24 -> 10.2.0.0/16"), log.toString());
			assertTrue(log.toString().contains("adding 10.3.3.3/32 -> 0.0.0.0/0"), log.toString());
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
		// a negative size, then trailing bytes after the request: the decoding error closes the connection
		for (int[] frame : new int[][] { { -1 }, { 16, 10004, 0, 0, 7 } }) {
			try (Socket s = new Socket("127.1.1.1", 15000)) {
				s.setSoTimeout(5000);
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				for (int v : frame)
					out.writeInt(v);
				out.flush();
				// read() returns -1 at end of stream, meaning the server closed without writing a
				// byte; the 5 s timeout makes a server that neither answers nor closes fail
				// instead of hanging.
				assertEquals(-1, s.getInputStream().read(), "refused without an answer");
			}
		}
		server.stop(engine);
		engine.stop();
		System.clearProperty("blacklist.port");
	}

	@Test
	void blacklistCheckStreamsTheGeneratorsEntries() throws Exception {
		// Port 0 lets the log server take a free port, which getPort reports to the engine through
		// the logport property.
		LogServer logServer = new LogServer(0).start();
		System.setProperty("logserver", "127.0.0.1");
		System.setProperty("logport", String.valueOf(logServer.getPort()));
		// Port 0 again; the bound port is read back with mgmt.getPort() at 96.
		System.setProperty("management.port", "0");
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		ConfigHandler mgmt = new com.garlatec.simulation.services.mgt.MgtServerFactory().create(ServiceType.MANAGEMENT, engine);
		mgmt.start(engine);
		try (MgmtClient client = new MgmtClient("127.1.1.1", mgmt.getPort())) {
			assertEquals(202, client.send(38, 905).getType(), "no generator 905");
			assertEquals(200, client.send(38, 903).getType());
			// Polls every 100 ms for at most 8 s until the log server has counted anything under
			// the link key; the assert after it covers the timeout case as well.
			long end = System.currentTimeMillis() + 8000;
			while (!logServer.getCounts().containsKey("link/33/1")
					&& System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertTrue(logServer.getCounts().get("link/33/1") > 0, "ready connections sent: " + logServer.getCounts());
			logServer.stopLinks();
			// a check still running at kill all: its link is closed and its reader thread ends
			assertEquals(200, client.send(38, 903).getType());
			assertEquals("engine stopped", engine.execute("kill all"));
			end = System.currentTimeMillis() + 8000;
			// Both the open links and the named sender threads must drop to zero within the same 8
			// s budget.
			while ((logServer.getLinkCount() > 0 || senders() > 0) && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertEquals(0, logServer.getLinkCount(), "the data links are closed");
			assertEquals(0, senders(), "no sesmond- thread left");
		} finally {
			mgmt.stop(engine);
			engine.stop();
			logServer.stop();
			for (String p : new String[] { "logserver", "logport", "management.port" })
				System.clearProperty(p);
		}
	}

	/**
	 * Counts every live thread in the JVM whose name has the prefix, so threads left behind by
	 * other tests in the same JVM would count too.
	 */
	private static long senders() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("sesmond-")).count();
	}
}
