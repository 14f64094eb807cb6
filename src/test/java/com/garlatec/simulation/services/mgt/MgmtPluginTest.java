/*
 * One engine, holding node 1.1 on a loopback address, and its management server are created once
 * and shared by all tests, while each test opens its own client. The client plays the management
 * server: it sends numbered packet commands and messages, and the tests check the reply types and
 * parameters and the node state the commands change. After each test the client is closed and the
 * three plugins the tests use are switched off, so an enabled plugin does not carry over. Node
 * state such as status, sequence and policy name is not reset between tests.
 */
package com.garlatec.simulation.services.mgt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.mgtserver.client.MgmtClient;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.protocol.commands.FBMessage;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.net.CertificateManager;
import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulatedNode;

import java.io.File;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.zip.ZipFile;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The management server's side played by the stand-in client against MgmtPlugin on a node's loopback address. */
class MgmtPluginTest {

	static final String NODE = "127.0.77.1";
	@TempDir
	static Path dir;
	static DummyEngine engine;
	static SimulatedNode node;
	static ConfigHandler server;
	MgmtClient client;

	/** An engine with node 1.1 on 127.0.77.1 and the management server the engine creates, on a free port. */
	@BeforeAll
	static void start() throws Exception {
		// Bouncy Castle is registered before anything else because the PEM reader, the CSR checks
		// and the V1 certificate generator below depend on it.
		Security.addProvider(new BouncyCastleProvider());
		engine = new DummyEngine(dir.toFile());
		engine.open();
		engine.execute("node 1.1 name=alpha address=" + NODE + " model=14");
		node = (SimulatedNode) DummyEngine.getSimulation().find(new NodeId("1.1"));
		// Port 0 gives a free port; connect() asks the server for the actual one.
		System.setProperty("management.port", "0");
		server = new MgtServerFactory().create(ServiceType.MANAGEMENT, engine);
		server.start(engine);
	}

	@AfterAll
	static void stop() {
		server.stop(engine);
		System.clearProperty("management.port");
	}

	/**
	 * The client is kept in the field so that close() can shut it even when the test fails
	 * partway; 15 seconds covers the slow key generation of the certificate commands.
	 */
	MgmtClient connect() throws Exception {
		client = new MgmtClient(NODE, server.getPort());
		client.setTimeout(15000);
		return client;
	}

	@AfterEach
	void close() throws Exception {
		if (client != null)
			client.close();
		// Setting each plugin to false after every test keeps the tests independent of their
		// order.
		for (String plugin : new String[] {"PolicyApplyFail", "RecordConfiguration", "PR9783"})
			engine.execute("set 1.1 plugin " + plugin + " false 0");
	}

	@Test
	void packetCommandsAnswerForTheNode() throws Exception {
		connect();
		// Command 20 answers type 207 with the node's model, the 14 given when the node was
		// created, as its first parameter.
		H2aPacket code = client.send(20);
		assertEquals(207, code.getType());
		assertEquals(14, code.getParameter(0).mValue.mIntVal);
		assertEquals(201, client.send(99, 1).getType());
		assertEquals(200, client.send(35, "7.1.2").getType());
		assertEquals("7.1.2", node.getConfig().get("version"));
		// The command id is set through the engine, and command 19 must then report it in a type
		// 210 reply.
		engine.execute("set 1.1 command-id 42");
		H2aPacket sequence = client.send(19);
		assertEquals(210, sequence.getType());
		assertEquals(42, sequence.getParameter(0).mValue.mIntVal);
	}

	@Test
	void nodeActionChangesStatusAfterItsDelay() throws Exception {
		connect();
		// The action is acknowledged at once with status 2; the 5.6-second sleep must outlast the
		// node's delay before status 1 is checked.
		assertEquals(200, client.send(11).getType());
		assertEquals(2, node.getStatus());
		Thread.sleep(5600);
		assertEquals(1, node.getStatus());
	}

	@Test
	void certificateRequestsAreRealPkcs10() throws Exception {
		connect();
		// Command 44 takes a subject, a key size and a file name and answers type 226 with a PEM
		// request; verify() checks its signature against its own key.
		H2aPacket https = client.send(44, "CN=node1,O=Test", 1024, "https.pem");
		assertEquals(226, https.getType());
		PKCS10CertificationRequest csr = (PKCS10CertificationRequest) new PEMReader(
				new StringReader(https.getParameter(0).mValue.mStringVal)).readObject();
		assertTrue(csr.verify());
		assertEquals("CN=node1,O=Test", csr.getCertificationRequestInfo().getSubject().toString());
		// Command 25 answers type 216, and its request must carry exactly one attribute.
		H2aPacket ipsec = client.send(25, "ipsec.pem", "\"CN=vpn1\"", 1, 1024, "dns=vpn1.example,10.1.2.3");
		assertEquals(216, ipsec.getType());
		csr = (PKCS10CertificationRequest) new PEMReader(new StringReader(ipsec.getParameter(0).mValue.mStringVal)).readObject();
		assertTrue(csr.verify());
		assertEquals(1, csr.getCertificationRequestInfo().getAttributes().size());
		// With arguments left out, both certificate commands answer 203.
		assertEquals(203, client.send(44, "CN=node1", 1024).getType());
		assertEquals(203, client.send(25, "ipsec.pem").getType());
	}

	@Test
	void policyUploadSetsPolicyNameAndRecordsIt() throws Exception {
		File policy = dir.resolve("policy.txt").toFile();
		// The policy name is taken from the configuration_name line of the first uploaded file,
		// which is "office" here.
		Files.write(policy.toPath(), "header;\nconfiguration_name \"office\";\ndynamic_update \"12\";\n".getBytes(StandardCharsets.UTF_8));
		File other = dir.resolve("rules.bin").toFile();
		Files.write(other.toPath(), new byte[5000]);
		connect();
		assertEquals(200, client.upload(7, policy, other).getType());
		assertEquals("office", node.getPolicyName());
		assertEquals(203, client.send(40, 8).getType());

		// With RecordConfiguration enabled, an upload is also saved as a zip that holds every
		// uploaded file; the 5000-byte size shows the binary file was stored in full.
		engine.execute("set 1.1 plugin RecordConfiguration true 1");
		Files.write(policy.toPath(), "configuration_name \"branch\";\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, client.upload(8, policy, other).getType());
		assertEquals("branch", node.getPolicyName());
		try (ZipFile jar = new ZipFile(node.getSavedPolicyPath())) {
			assertEquals(5000, jar.getEntry("rules.bin").getSize());
			assertNotNull(jar.getEntry("policy.txt"));
		}
	}

	@Test
	void messagesAreAnsweredAndCaIsInstalled() throws Exception {
		connect();
		MgmtMessage cfg = client.send(FBMessage.command(9, 20, null, null));
		assertEquals(5, cfg.getIntValue(10007, 0));
		assertEquals(9, cfg.getLongValue(10003, 0));
		assertNotNull(cfg.getBytesValue(10048));

		// The CA is self-signed and valid from one minute ago to one hour from now, so a small
		// clock difference does not make it invalid.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		X509V1CertificateGenerator ca = new X509V1CertificateGenerator();
		ca.setSerialNumber(BigInteger.ONE);
		ca.setIssuerDN(new X500Principal("CN=Test CA"));
		ca.setSubjectDN(new X500Principal("CN=Test CA"));
		ca.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		ca.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
		ca.setPublicKey(keys.getPublic());
		ca.setSignatureAlgorithm("SHA256withRSA");
		X509Certificate caCert = ca.generate(keys.getPrivate());
		String pem = com.garlatec.h2a.util.crypto.KeyGeneration.toPem(caCert);
		// Command 10 with the PEM must answer true in field 10011 and add the certificate to the
		// system key store.
		MgmtMessage license = client.send(FBMessage.command(9, 10, pem, null));
		assertEquals(Boolean.TRUE, license.getBooleanValue(10011));
		java.security.KeyStore system = CertificateManager.getInstance().getSystemStore().getKeyStore();
		assertNotNull(system.getCertificateAlias(caCert));

		// replies for the node's generators (connection 903, rule 902, domain 904) and the record handler
		for (int id = 902; id <= 904; id++)
			node.getOrCreateGenerator(id, true);
		// Once the generators exist, each of these four commands answers 5 in field 10007 and true
		// in field 10011.
		for (int command : new int[] {21, 22, 26, 25}) {
			MgmtMessage answer = client.send(FBMessage.command(9, command, null, null));
			assertEquals(5, answer.getIntValue(10007, 0), "answer to " + command);
			assertEquals(Boolean.TRUE, answer.getBooleanValue(10011), "answer to " + command);
		}

		// An unknown command answers false with a fixed text rather than closing the connection.
		MgmtMessage unknown = client.send(FBMessage.command(9, 99, null, null));
		assertEquals(Boolean.FALSE, unknown.getBooleanValue(10011));
		assertEquals("dummy implementation", unknown.getStringValue(10014));
	}

	@Test
	void policyApplyFailInItsThreeForms() throws Exception {
		connect();
		engine.execute("set 1.1 plugin PolicyApplyFail true 1");
		// The sequence is read first because earlier tests may already have changed it.
		int before = node.getState().getSequence();
		assertEquals(200, client.send(17, before + 5).getType());
		assertEquals(before + 5, node.getState().getSequence());
		// With the plugin in its plain form, command 18 fails with 203 and the plugin's text, and
		// the sequence returns to the value before command 17.
		H2aPacket failed = client.send(18);
		assertEquals(203, failed.getType());
		assertEquals("Dummy Engine apply fail plugin\n", failed.getParameter(0).mValue.mStringVal);
		assertEquals(before, node.getState().getSequence());
		// The plugin is switched off between forms so that each set command starts it afresh with
		// its own arguments.
		engine.execute("set 1.1 plugin PolicyApplyFail false 1");

		// The pr31770 form answers command 36 with 203, a memory error text and -1 as the second
		// parameter.
		engine.execute("set 1.1 plugin PolicyApplyFail true 1 pr31770");
		H2aPacket raw = client.send(36);
		assertEquals(203, raw.getType());
		assertEquals("FATAL: Not enough memory for the configuration\n", raw.getParameter(0).mValue.mStringVal);
		assertEquals(-1, raw.getParameter(1).mValue.mIntVal);
		engine.execute("set 1.1 plugin PolicyApplyFail false 1");

		// The pr30639 form with 2 answers the first command 17 normally, refuses the next two with
		// 209 and then answers normally again; after that, command 18 still answers 200.
		engine.execute("set 1.1 plugin PolicyApplyFail true 1 pr30639 2");
		int[] answers = new int[4];
		for (int i = 0; i < answers.length; i++)
			answers[i] = client.send(17, 6).getType();
		assertArrayEquals(new int[] {200, 209, 209, 200}, answers);
		assertEquals(200, client.send(18).getType());
	}

	@Test
	void sequencePluginAnswersNextSequence() throws Exception {
		connect();
		engine.execute("set 1.1 plugin PR9783 true 1");
		assertEquals(200, client.send(17, 30).getType());
		H2aPacket next = client.send(19);
		assertEquals(210, next.getType());
		// The plugin answers command 19 with one more than the node's current sequence rather than
		// the sequence itself.
		assertEquals(node.getState().getSequence() + 1, next.getParameter(0).mValue.mIntVal);
	}
}
