/*
 * Exercises the dummy-engine init tool end to end: each test runs InitDummyEngine or
 * MgtServerInitializer in this JVM through run, whose returned output is searched, or in a child
 * JVM, and then checks that output, the script named by init-file, and the shared Repository. All
 * tests point SG_ROOT_DIR at one class-wide temporary directory that holds a certificates folder
 * with an empty trust store file. Repository state carries from call to call, so the first test
 * deletes Test Firewall clusters before it creates its own and deletes them again at its end.
 */
package com.garlatec.simulation.h2a.mgtserver;

import static com.garlatec.simulation.CreateDummyXmlTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.data.Repository;
import com.garlatec.h2a.mgtserver.FirewallCluster;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNodeDefinition;
import com.garlatec.vpn.model.Vpn;
import com.garlatec.vpn.model.editor.GatewayRole;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitDummyEngineTest {
	/**
	 * Static, so JUnit creates one directory for the whole class and injects it before serverFiles
	 * runs.
	 */
	@TempDir
	static Path root;

	@BeforeAll
	static void serverFiles() throws Exception {
		Files.createDirectories(root.resolve("data/certificates"));
		Files.createFile(root.resolve("data/certificates/MgtServerTrustStore.cacerts"));
		System.setProperty("SG_ROOT_DIR", root.toString());
	}

	@AfterAll
	static void forgetServerFiles() {
		// Cleared after all tests so later test classes in the same JVM do not inherit this
		// class's root.
		System.clearProperty("SG_ROOT_DIR");
	}

	static String ide(String... words) {
		// At least one word is required: words[0] becomes the init-file and the rest pass
		// unchanged, e.g. ide("a.script", "type=x") gives user=admin password=secret
		// init-file=a.script type=x; the tests read the script back from root.
		List<String> args = new ArrayList<String>(Arrays.asList("user=admin", "password=secret", "init-file=" + words[0]));
		args.addAll(Arrays.asList(words).subList(1, words.length));
		return run(() -> InitDummyEngine.main(args.toArray(new String[0])));
	}

	@Test
	void createsFirewallsAndWritesTheirEngineLines() throws Exception {
		// Two clusters of two nodes each, so four node lines and four INIT_OTP lines are expected
		// below; with otp=generate every node line must also carry an OTP.
		String out = ide("fw.script", "delete-clusters=true", "create-clusters=true", "number-of-clusters=2",
				"node-per-cluster=2", "otp=generate");
		assertTrue(out.contains("Test Firewall 0 stored.\nTest Firewall 1 stored."), out);
		assertTrue(out.contains("Writing configuration for Test Firewall 1"), out);
		List<String> nodes = new ArrayList<String>();
		int otps = 0;
		for (String line : Files.readAllLines(root.resolve("fw.script"))) {
			if (line.startsWith("node ")) {
				// the engine's console reads these lines
				DummyNodeDefinition def = DummyNodeDefinition.parse(Arrays.asList(line.substring(5).split(" ")));
				// Identifier and field address are joined with one space so that word 0 and word 1
				// can each be checked for duplicates below.
				nodes.add(def.getIdentifier() + " " + def.getFieldAddress());
				assertTrue(def.getOtp() != null, line);
			} else if (line.startsWith("INIT_OTP ")) {
				otps++;
			}
		}
		assertEquals(4, nodes.size(), nodes.toString());
		assertEquals(4, otps);
		// A distinct count of 4 on word 0 and on word 1 shows that no two nodes share an
		// identifier or a field address.
		assertEquals(4, nodes.stream().map(n -> n.split(" ")[0]).distinct().count(), nodes.toString());
		assertEquals(4, nodes.stream().map(n -> n.split(" ")[1]).distinct().count(), nodes.toString());

		// append numbers after the existing firewalls, delete removes them all
		out = ide("fw2.script", "create-clusters=true", "append=true", "number-of-clusters=1", "node-per-cluster=1");
		// Numbering continues after the two clusters already stored, so the single appended
		// cluster is Test Firewall 2.
		assertTrue(out.contains("Test Firewall 2 stored."), out);
		// Takes the second space-separated word of the whole script, the first node's identifier
		// when the script opens with a node line, and requires it to differ from all four earlier
		// identifiers.
		String appended = Files.readString(root.resolve("fw2.script")).split(" ")[1];
		assertFalse(nodes.stream().anyMatch(n -> n.startsWith(appended + " ")), appended + " " + nodes);
		// Only delete-clusters and no create: the output must report Test Firewall 2 deleted, and
		// the repository must hold no Test Firewall cluster afterwards.
		out = ide("fw3.script", "delete-clusters=true");
		assertTrue(out.contains("Deleting Test Firewall 2 successful."), out);
		assertFalse(Repository.getInstance().all().stream().anyMatch(e -> e instanceof FirewallCluster && e.getName().startsWith("Test Firewall ")));
	}

	@Test
	void otherEngineTypesRunThrough() throws Exception {
		for (String type : new String[] { "analyzer", "firewall_layer2", "sslvpn" }) {
			String out = ide(type + ".script", "create-clusters=true", "number-of-clusters=1", "node-per-cluster=2",
					"type=" + type);
			// Success is judged only from the output: some " stored." and no "FAILED".
			assertTrue(out.contains(" stored.") && !out.contains("FAILED"), out);
			// Each type writes its own script, with one node line per node of its single two-node
			// cluster.
			assertEquals(2, Files.readAllLines(root.resolve(type + ".script")).stream().filter(l -> l.startsWith("node ")).count());
		}
	}

	@Test
	void locationsAndVpnEditorsAreApplied() throws Exception {
		// Built directly rather than through main, so that the steps below can be called one at a
		// time.
		InitDummyEngine tool = new InitDummyEngine(new String[] { "create-clusters=true", "number-of-clusters=2",
				"node-per-cluster=1", "vpn=corp", "vpn_location=central" });
		tool.openSession("localhost", "admin", "secret");
		// The order is populate, then createLocations, then applyVpnEditors; checked exceptions
		// are wrapped in IllegalStateException so the lambda throws only unchecked ones.
		run(() -> {
			try {
				tool.populate(tool.getSettings());
				tool.createLocations();
				tool.applyVpnEditors();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		Repository store = Repository.getInstance();
		assertEquals(13, store.listElements(996).size());
		Vpn vpn = (Vpn) store.listElements(6010).stream().filter(v -> ((Vpn) v).getName().equals("corp")).findFirst().get();
		// With vpn_location=central, both created clusters must be central gateways of the VPN
		// named corp.
		assertEquals(2, vpn.getGateways(GatewayRole.CENTRAL).size());
	}

	@Test
	void missingLoginOnClosedInputIsRefused() throws Exception {
		// Child JVM with this JVM's java binary, classpath and root, but with no user or password
		// argument.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-DSG_ROOT_DIR=" + root, "-cp", System.getProperty("java.class.path"), InitDummyEngine.class.getName(),
				"create-clusters=true").redirectErrorStream(true).start();
		// Closing stdin at once means any login prompt reads end of input.
		p.getOutputStream().close();
		// stderr is merged into this stream, and the stream is read to the end before waitFor so
		// the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The refused login must give a nonzero exit, print "Login canceled" and store no cluster.
		assertNotEquals(0, p.waitFor());
		assertTrue(out.contains("Login canceled"), out);
		assertFalse(out.contains("stored."), out);
	}

	@Test
	void initializerPrintsUsageAndBuildsFirewalls() {
		// help=true must print the usage text, which lists create-clusters.
		String out = run(() -> MgtServerInitializer.main(new String[] { "help=true" }));
		assertTrue(out.contains("usage: MgtServerInitializer") && out.contains("create-clusters"), out);
		// "bogus" is no key=value setting; the initializer must terminate and name it among the
		// commands ignored in init mode.
		out = run(() -> MgtServerInitializer.main(new String[] { "type=firewall", "number-of-clusters=2",
				"node-per-cluster=1", "bogus" }));
		// The expected text spans two lines, so "Terminated." must be followed directly by the
		// ignored-commands message.
		assertTrue(out.contains("Terminated.\nThese commands are not taken in account in init mode ( creation or deletion of clusters) : [bogus]"), out);
	}
}
