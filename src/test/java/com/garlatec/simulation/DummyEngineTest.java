/*
 * Drives DummyEngine both as a program and as an object. One test runs main on its own thread with
 * every service and the control port on free ports, sends commands over the control port through
 * send, and checks that "kill all" returns from main and closes the servers. The other tests build
 * an engine with two nodes through engine() and call execute directly, checking its answers for
 * node definitions, attributes, plugins and errors, and the mapping from an accepted socket to its
 * node.
 */
package com.garlatec.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dummy engine program as its users run it: options, a script defining nodes, typed commands on the
 * control port, the node commands and plugins, and the servers it starts and stops.
 */
class DummyEngineTest {
	@TempDir
	File dir;

	/** Distinct free ports. */
	static int[] freePorts(int count) throws IOException {
		// Every socket binds port 0 and stays open until the loop ends, so the ports handed out
		// all differ; finally closes them so the engine can bind the ports later.
		ServerSocket[] sockets = new ServerSocket[count];
		int[] ports = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				sockets[i] = new ServerSocket(0);
				ports[i] = sockets[i].getLocalPort();
			}
		} finally {
			for (ServerSocket s : sockets)
				if (s != null)
					s.close();
		}
		return ports;
	}

	/** One line in, one line out on the control port, then quit. */
	static String send(int port, String command) throws IOException {
		// Each call opens its own loopback connection, and the 10 s timeout bounds both reads.
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			s.setSoTimeout(10000);
			PrintWriter w = new PrintWriter(s.getOutputStream(), true);
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			w.println(command);
			String answer = r.readLine();
			w.println("quit");
			// After quit the engine closes the connection, so the second read gets end of stream.
			assertNull(r.readLine(), "quit ends the connection");
			return answer;
		}
	}

	@Test
	void versionAndHelpPrintAndReturn() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			DummyEngine.main(new String[] { "version=true" });
			DummyEngine.main(new String[] { "help=true" });
		} finally {
			System.setOut(out);
		}
		String text = buf.toString();
		// version runs first, so its line starts the buffer; help's usage text follows it.
		assertTrue(text.startsWith("DummyEngine " + DummyEngine.VERSION), text);
		assertTrue(text.contains("scriptserver=<file>"), text);
	}

	@Test
	void scriptNodesAndControlPortUntilKillAll() throws Exception {
		File script = new File(dir, "engine.script");
		// the plugin line stands before its node's definition, as the installer writes it
		Files.write(script.toPath(), ("# two nodes\nset 1.1 plugin Delay true 0\nnode 1.1 name=alpha\n"
				+ "node 1.2 name=beta type=4061\n").getBytes(StandardCharsets.UTF_8));
		// Each row of services() holds its ServiceType in column 0; one more free port than there
		// are services is taken, and the last one becomes the control port.
		Object[][] services = DummyEngine.services();
		int[] ports = freePorts(services.length + 1);
		int control = ports[services.length];
		java.util.List<String> args = new java.util.ArrayList<String>();
		int monitorPort = -1;
		for (int i = 0; i < services.length; i++) {
			ServiceType type = (ServiceType) services[i][0];
			args.add(type.getName() + ".port=" + ports[i]);
			if (type == ServiceType.MONITOR)
				monitorPort = ports[i];
		}
		args.add("scriptserver=" + script);
		args.add("scriptport=" + control);
		args.add("root-dir=" + dir);
		args.add("save-keystore=true");
		InputStream in = System.in;
		// An empty standard input, so any read by main sees end of input at once instead of
		// waiting on the console.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		Thread engine = new Thread(() -> {
			try {
				DummyEngine.main(args.toArray(new String[0]));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		try {
			engine.start();
			// Waits up to 100 × 100 ms = 10 s for the control port to accept a connection.
			for (int i = 0; i < 100 && !canConnect(control); i++)
				Thread.sleep(100);
			String plugins = send(control, "get 1.1 plugin");
			// The plugin set before node 1.1 was defined still shows as activated, with the 0 from
			// the script line.
			assertTrue(plugins.contains("Delay") && plugins.contains("activated :0:Delay"), plugins);
			assertEquals("name :beta", send(control, "get 1.2 name"));
			assertTrue(send(control, "get 1.2 all").contains("name | type | address"));
			assertTrue(send(control, "get all all").contains("1.2 type 4061 beta"));
			assertTrue(send(control, "get").startsWith("get or set need <node id> and <attribute>"));
			assertTrue(send(control, "set 1.2 plugin Nope true 0").contains("plugin Nope not supported"));
			assertTrue(send(control, "help").contains("kill all"));
			assertTrue(canConnect(monitorPort), "the monitor server runs");
			assertEquals("engine stopped", send(control, "kill all"));
			// Bounded wait, so a main that never returns fails the next assertion instead of
			// hanging the test.
			engine.join(10000);
			assertFalse(engine.isAlive(), "kill all returns from main");
			assertFalse(canConnect(monitorPort), "kill all stops the servers");
			assertFalse(canConnect(control));
			// save-keystore=true makes the engine write its keystore under root-dir, in
			// data/certificates.
			assertTrue(new File(dir, "data/certificates/" + SimulationKeystore.FILE_NAME).isFile(), "save-keystore");
		} finally {
			System.setIn(in);
			// main made the options system properties; later tests see the defaults again
			for (String arg : args)
				System.clearProperty(arg.substring(0, arg.indexOf('=')));
		}
	}

	static boolean canConnect(int port) {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			// try-with-resources closes a successful probe connection straight away.
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** An engine with two nodes, as the script defines them, without servers. */
	DummyEngine engine() throws Exception {
		DummyEngine engine = new DummyEngine(dir);
		engine.open();
		assertTrue(engine.execute("node 1.1 name=alpha").startsWith("node 1.1 alpha at 127.1.1.1"));
		assertTrue(engine.execute("node 1.2").contains("127.1.1.2"));
		return engine;
	}

	@Test
	void nodeDefinitionErrors() throws Exception {
		DummyEngine engine = engine();
		assertEquals("node 1.1 exists", engine.execute("node 1.1"));
		assertEquals("not a node id: x.1", engine.execute("node x.1"));
		assertEquals("unknown node attribute: colour=red", engine.execute("node 2.1 colour=red"));
		assertEquals("unknown node attribute: red", engine.execute("node 2.1 red"));
		// The version value keeps its spaces up to the next key=value token, so "2.2.1 build 802"
		// stays one value and name=gamma is still read.
		assertTrue(engine.execute("node 3.1 version=2.2.1 build 802 name=gamma").startsWith("node 3.1 gamma"));
		assertEquals("version :2.2.1 build 802", engine.execute("get 3.1 version"));
		assertEquals("not an IPv4 address: 300.1.1.1", engine.execute("node 2.1 address=300.1.1.1"));
		// A definition refused for a bad address leaves no node 2.1 behind.
		assertNull(engine.simulation().find(new NodeId("2.1")));
		// A comment line gets no answer at all.
		assertNull(engine.execute("# comment"));
		assertTrue(engine.execute("frobnicate").startsWith("unknown command frobnicate"));
	}

	@Test
	void nodeCommandsAndPlugins() throws Exception {
		DummyEngine engine = engine();
		assertEquals("name :gamma", engine.execute("set 1.2 name gamma"));
		assertEquals("name :gamma", engine.execute("get 1.2 name"));
		assertEquals("no node with that identifier found 9.9", engine.execute("get 9.9 name"));
		assertEquals("the node id all takes only the attribute all (get all all lists the nodes)", engine.execute("set all name x"));
		assertEquals("record :true", engine.execute("set 1.1 record true"));
		assertTrue(engine.simulation().find(new NodeId("1.1")).isEnabled());
		// The listing shows the plugin with the 2 and the pr31770 argument from this set command.
		assertEquals("activate plugin PolicyApplyFail", engine.execute("set 1.1 plugin PolicyApplyFail true 2 pr31770"));
		assertTrue(engine.execute("get 1.1 plugin").contains("activated :2:PolicyApplyFail{[pr31770]}"));
		assertTrue(engine.execute("set 1.1 plugin PolicyApplyFail false").startsWith("deactivate plugin PolicyApplyFail removing"));
		// Once the only plugin is deactivated the listing ends right after the label.
		assertTrue(engine.execute("get 1.1 plugin").endsWith("activated :"));
		assertTrue(engine.execute("INIT_OTP 1.2 secret").startsWith("otp of 1.2 set, enrollment at "));
		// INIT_OTP keeps its whole command line as the node's initial configuration line.
		assertEquals("INIT_OTP 1.2 secret", engine.simulation().find(new NodeId("1.2")).getNodeDefinition().getInitialConfigLine());
		SimulatedNode node = (SimulatedNode) engine.simulation().find(new NodeId("1.2"));
		// The status is set to 1 first, so the check after reset shows that reset brought it to 0.
		node.setStatus((byte) 1);
		assertEquals("reset :true", engine.execute("set 1.2 reset true"));
		assertEquals(0, node.getStatus());
		assertTrue(node.isSuspended());
	}

	/** Maps an accepted connection to the node by its local address. */
	@Test
	void findItemByLocalAddress() throws Exception {
		DummyEngine engine = engine();
		try (ServerSocket server = new ServerSocket(0);
				Socket client = new Socket(InetAddress.getByName("127.1.1.2"), server.getLocalPort());
				Socket accepted = server.accept()) {
			assertSame(engine.simulation().find(new NodeId("1.2")), engine.findItem(accepted));
		}
	}
}
