/*
 * Runs InstallDummyEngine in a child JVM for each test, feeds it standard input and reads its
 * merged output, which exec prefixes with the exit code. prepareServer gives each test's own
 * temporary root a trust store made with keytool and an installdummyfw.mreg with a firewall
 * section and an analyzer section. The tests then check init.script under the root, the simulation
 * file and the keystore in data/certificates. Login comes either from user= and password=
 * arguments or from input lines: server, user, password.
 */
package com.garlatec.simulation.h2a.mgtserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.mgtserver.tools.dummy.InitScript;
import com.garlatec.security.KeyStore;
import com.garlatec.simulation.SimulationKeystore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallDummyEngineTest {
	/**
	 * Not static, so each test method gets a fresh root.
	 */
	@TempDir
	Path root;

	private static String exec(List<String> command, String input) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All input is written and stdin closed, so the child sees end of input after the last
		// line; an empty string gives an immediately closed stdin.
		p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
		p.getOutputStream().close();
		// Read to the end before waitFor so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Exit code, newline, then output; tests check the "0\n" prefix for a zero exit.
		return p.waitFor() + "\n" + out;
	}

	/** Runs the installer with the given standard input. */
	private String install(String input, String... words) throws Exception {
		// Same java binary and classpath as this JVM, with SG_ROOT_DIR set to the test's root.
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-DSG_ROOT_DIR=" + root, "-cp", System.getProperty("java.class.path"), InstallDummyEngine.class.getName()));
		command.addAll(Arrays.asList(words));
		return exec(command, input);
	}

	/** The server's certificate and the installer's sections: two clusters of two firewalls, one analyzer. */
	private Path prepareServer() throws Exception {
		Path certificates = Files.createDirectories(root.resolve("data/certificates"));
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		String p12 = root.resolve("server.p12").toString();
		// Creates a PKCS12 store holding one RSA key pair under alias mgt; keytool's own output
		// and exit code are not checked.
		exec(Arrays.asList(keytool, "-genkeypair", "-alias", "mgt", "-keyalg", "RSA", "-dname", "CN=mgtserver",
				"-storetype", "PKCS12", "-keystore", p12, "-storepass", "changeit"), "");
		// Exported as PEM (-rfc) into the trust store file in data/certificates.
		exec(Arrays.asList(keytool, "-exportcert", "-rfc", "-alias", "mgt", "-keystore", p12, "-storepass", "changeit",
				"-file", certificates.resolve("MgtServerTrustStore.cacerts").toString()), "");
		// Two sections of settings; the "#" line is a comment inside the file. Expected totals:
		// 2×2 firewall nodes plus 1 analyzer node gives 5 nodes.
		Files.writeString(root.resolve("installdummyfw.mreg"), "[firewalls]\ncreate-clusters=true\nnumber-of-clusters=2\n"
				+ "node-per-cluster=2\n# an analyzer of one node\n[analyzers]\ncreate-clusters=true\nnumber-of-clusters=1\n"
				+ "node-per-cluster=1\ntype=analyzer\n");
		return certificates;
	}

	@Test
	void installsEnginesOfEachSectionAndTheKeystore() throws Exception {
		Path certificates = prepareServer();
		// Credentials come on the command line, so the empty input answers no prompt.
		String out = install("", "user=admin", "password=secret");
		assertTrue(out.startsWith("0\n"), out);
		assertTrue(out.contains("Creating dummy engines at: 127.0.0.1"), out);
		assertTrue(out.contains("Test Firewall 1 stored.") && out.contains("Test Analyzer 0 stored."), out);
		assertTrue(out.contains("creating keystore ") && out.trim().endsWith("DONE!"), out);
		String script = Files.readString(root.resolve("init.script"));
		assertTrue(script.startsWith(InitScript.getContent()), script);
		// Five distinct node identifiers, from 2×2 + 1.
		assertEquals(5, script.lines().filter(l -> l.startsWith("node ")).map(l -> l.split(" ")[1]).distinct().count(), script);
		assertTrue(Files.exists(root.resolve("data/simulation/SGSimulation.txt")));
		File keystore = certificates.resolve(SimulationKeystore.FILE_NAME).toFile();
		assertNotNull(new KeyStore(keystore).getKeyStore().getCertificate(SimulationKeystore.ALIAS));
	}

	@Test
	void consoleLoginLeavesTheLaterLinesToTheEngine() throws Exception {
		prepareServer();
		// Input lines: an empty server line, user alice, password secret, then two commands the
		// installer leaves for the engine.
		String out = install("\nalice\nsecret\nget all all\nkill all\n");
		int nodes = out.indexOf("type 4059 Node_0.1");
		// The node listing must appear before "engine stopped", so the get command ran before kill
		// all.
		assertTrue(out.startsWith("0\n") && nodes > 0 && nodes < out.indexOf("engine stopped") && out.trim().endsWith("DONE!"), out);
	}

	@Test
	void keystoreTakesTheCertificateOfTheServerLoggedInto() throws Exception {
		// an unreadable trust store makes the fetch name the server it was asked for
		Files.writeString(prepareServer().resolve("MgtServerTrustStore.cacerts"), "");
		String out = install("127.0.0.2\nalice\nsecret\n");
		assertTrue(out.contains("no certificate of 127.0.0.2 "), out);
	}

	@Test
	void cancelledLoginEndsTheInstall() throws Exception {
		// A stale init.script that the cancelled install must remove.
		Files.writeString(root.resolve("init.script"), "old");
		String out = install("");
		assertTrue(out.startsWith("0\n"), out);
		// Empty input cancels the login, yet the exit code is still 0.
		assertTrue(out.trim().endsWith("Canceled"), out);
		assertFalse(Files.exists(root.resolve("init.script")), out);
	}
}
