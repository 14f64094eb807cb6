/*
 * Shares one engine, node 1.2 and one management server across all tests; they are set up once in
 * startEngine. Each test turns on a plugin with start, which also opens a new client, and stop
 * closes that client and switches both plugins off. Commands are FBMessages built with session 7
 * and a numeric code, and replies are read by tag. readTransfer splits a transfer's numbered data
 * messages from the other replies and leaves the last announced total in the total field. The
 * tests cover file and endless transfers, simple commands, dump state changes, record commands, an
 * unknown code and a certificate upload.
 */
package com.garlatec.simulation.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.h2a.mgtserver.client.MgmtClient;
import com.garlatec.h2a.mgtserver.protocol.commands.FBMessage;
import com.garlatec.h2a.mgtserver.protocol.message.AttributeBlock;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.h2a.model.engine.dump.DumpStatus;
import com.garlatec.net.CertificateManager;
import com.garlatec.protocol.probe.messages.ProbeMessage;
import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.services.mgt.MgtServerFactory;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.PacketFactory;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V1CertificateGenerator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AnswerFBCommands and BigSgInfo plugins of a node answering, through the engine's management server
 * (MgmtPlugin hands 10000/10001 messages to the node's plugin), the FB commands of the stand-in management client.
 */
class FBCommandsTest {
	/**
	 * Serves both as node 1.2's address in startEngine and as the host the client dials in start.
	 */
	static final String NODE = "127.0.78.2";
	@TempDir
	static File dir;
	static DummyEngine engine;
	static DummyHandle handle;
	static ConfigHandler server;
	/**
	 * Assigned by start and closed by stop, so every test must call start before anything else.
	 */
	MgmtClient client;

	/** An engine with node 1.2 on 127.0.78.2 and the management server the engine creates, on a free port. */
	@BeforeAll
	static void startEngine() throws Exception {
		engine = new DummyEngine(dir);
		engine.open();
		engine.execute("node 1.2 name=beta address=" + NODE);
		// The node's handle supplies the name, component id, components and identifier the
		// assertions compare against.
		handle = DummyEngine.getSimulation().find(new NodeId("1.2")).getNodeDefinition();
		System.setProperty("management.port", "0");
		server = new MgtServerFactory().create(ServiceType.MANAGEMENT, engine);
		server.start(engine);
	}

	@AfterAll
	static void stopEngine() {
		server.stop(engine);
		System.clearProperty("management.port");
	}

	/** Turns the plugin on for the node, as typed, and connects the client to the node's management port. */
	void start(String plugin, String... args) throws IOException {
		// For example, start("BigSgInfo") types "set 1.2 plugin BigSgInfo true 1 " followed by an
		// empty argument list.
		engine.execute("set 1.2 plugin " + plugin + " true 1 " + String.join(" ", args));
		client = new MgmtClient(NODE, server.getPort());
		client.setTimeout(10000);
	}

	@AfterEach
	void stop() throws IOException {
		client.close();
		// Both plugins are switched off whichever one the test used, so the next test starts with
		// neither.
		engine.execute("set 1.2 plugin AnswerFBCommands false 0");
		engine.execute("set 1.2 plugin BigSgInfo false 0");
	}

	MgmtMessage ask(int code, Object value, Object second) throws IOException {
		return client.send(FBMessage.command(7, code, value, second));
	}

	/**
	 * Returns -1 when the kind tag is missing.
	 */
	static int kind(MgmtMessage m) {
		return m.getIntValue(FBMessage.TAG_KIND, -1);
	}

	static FBMessage fb(MgmtMessage m) {
		// Wraps the same bytes as an FBMessage to reach getValues, which returns every value of a
		// repeated tag.
		return new FBMessage(m.getBytes(), 0, m.getLength());
	}

	/**
	 * Reads the messages of a transfer (its data to out, in sequence) until it has the given number of other
	 * messages, which it returns; sends an abort of type 4 after the data message of sequence abortAt.
	 */
	List<MgmtMessage> readTransfer(ByteArrayOutputStream out, int abortAt, int replies) throws IOException {
		List<MgmtMessage> others = new ArrayList<MgmtMessage>();
		int sequence = 0;
		while (others.size() < replies) {
			MgmtMessage m = client.readMessage();
			if (kind(m) != FBMessage.KIND_DATA) {
				others.add(m);
				continue;
			}
			// Data messages must arrive numbered 0, 1, 2 and so on; a gap or reordering fails
			// here.
			assertEquals(sequence, m.getIntValue(FBMessage.TAG_SEQUENCE, -1));
			// Overwritten by each data message, so tests see the total from the last one.
			total = m.getIntValue(FBMessage.TAG_TOTAL, -1);
			byte[] data = m.getBytesValue(FBMessage.TAG_DATA);
			// A data message without a data tag adds nothing to out.
			if (data != null) {
				out.write(data);
			}
			// Compares the value before the increment, so abortAt 1 aborts after the second data
			// message; -1 never matches because sequence starts at 0 and only grows.
			if (sequence++ == abortAt) {
				client.write(FBMessage.command(7, 11, 4, null));
			}
		}
		return others;
	}

	/**
	 * Left at 0 or at the previous test's value until readTransfer sees a data message, and -1 if
	 * that message lacks the tag.
	 */
	int total;

	@Test
	void sgInfoSendsTheArgumentFileInOrderAndRefusesASecondTransfer() throws IOException {
		// 1300 bytes from a Random seeded with 5, so the content is the same on every run.
		byte[] content = new byte[1300];
		new Random(5).nextBytes(content);
		File info = new File(dir, "info.bin");
		Files.write(info.toPath(), content);
		start("AnswerFBCommands", info.getPath());

		// Both requests are written before any reply is read, so the second one arrives while the
		// first transfer is still running.
		client.write(FBMessage.command(7, 1, null, null));
		client.write(FBMessage.command(7, 1, null, null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<MgmtMessage> replies = readTransfer(out, -1, 2);
		// The two replies may arrive in either order: the one whose OK tag is true is the end of
		// the transfer and the other is the refusal.
		MgmtMessage refusal = replies.get(0).getBooleanValue(FBMessage.TAG_OK) ? replies.get(1) : replies.get(0);
		MgmtMessage last = replies.get(0).getBooleanValue(FBMessage.TAG_OK) ? replies.get(0) : replies.get(1);
		assertEquals(1, refusal.getIntValue(FBMessage.TAG_ERROR, -1));
		assertEquals("demo: Concurrent Transfer ongoing", refusal.getStringValue(FBMessage.TAG_TEXT));
		assertArrayEquals(content, out.toByteArray());
		// The 1300 bytes arrive under a total of 3 data messages.
		assertEquals(3, total);
		assertEquals(Boolean.TRUE, last.getBooleanValue(FBMessage.TAG_VALUE));
		// The final reply carries code 1, the same code as the transfer command.
		assertEquals(1, last.getIntValue(FBMessage.TAG_CODE, -1));
	}

	@Test
	void bigSgInfoSendsZerosUntilAnAbortOfType4() throws IOException {
		start("BigSgInfo");
		client.write(FBMessage.command(7, 1, null, null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// abortAt 1 sends the abort after data messages 0 and 1 and then waits for one non-data
		// reply.
		MgmtMessage last = readTransfer(out, 1, 1).get(0);
		assertEquals(125, last.getIntValue(FBMessage.TAG_ERROR, -1));
		assertEquals("DummyFW: Aborted processed", last.getStringValue(FBMessage.TAG_TEXT));
		assertEquals(2048, total);
		// Only bounds the size received before the abort took effect: at least 512 bytes and under
		// 1 MiB.
		assertTrue(out.size() >= 512 && out.size() < 1024 * 1024);
		// Comparing with a new byte array of the same length checks that every byte received is
		// zero.
		assertArrayEquals(new byte[out.size()], out.toByteArray());
	}

	@Test
	void commandsAnswerWithTheNodeState() throws IOException {
		start("AnswerFBCommands");
		assertEquals(Boolean.TRUE, ask(2, "secret", null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals("DummyFW: No password set", ask(2, null, null).getStringValue(FBMessage.TAG_TEXT));
		assertEquals(Boolean.TRUE, ask(3, 1700000000000L, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(1, ask(3, null, null).getIntValue(FBMessage.TAG_ERROR, -1));
		// With the name set at 280 this expects "This is a QUAGGA config for node : beta".
		assertEquals("This is a QUAGGA config for node : " + handle.getName(), ask(4, null, null).getStringValue(FBMessage.TAG_VALUE));
		assertEquals(2, fb(ask(6, null, null)).getValues(FBMessage.TAG_VALUE).size());
		assertEquals(12, ask(7, 40, null).getIntValue(FBMessage.TAG_VALUE, -1));
		// Each code-9 reply reports the state: true after setting true, true again on a query with
		// no value, and false once false is sent.
		assertEquals(Boolean.TRUE, ask(8, true, "10.0.0.9").getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(Boolean.TRUE, ask(9, true, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(Boolean.TRUE, ask(9, null, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(Boolean.FALSE, ask(9, false, null).getBooleanValue(FBMessage.TAG_VALUE));
		int component = handle.getComponentId();
		// Code 12 with the node's component id and true is then seen as state 7 on its first
		// component.
		assertEquals(Boolean.TRUE, ask(12, component, true).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(7, handle.getComponents().get(0).getState());
		assertEquals("DummyFW: Don't know what to reply to action abort without command to abort.",
				ask(11, 3, null).getStringValue(FBMessage.TAG_TEXT));

		MgmtMessage asset = ask(19, null, null);
		// The reply nests a whole message under tag 10025; it is parsed into an FBMessage to list
		// its repeated 10031 names, the first being "eth" plus the component id, for example eth5
		// for id 5.
		List<byte[]> names = fb(new MgmtMessage(asset.getBytesValue(10025), 0, asset.getBytesValue(10025).length)).getValues(10031);
		assertEquals("eth" + component, new String(names.get(0)));
		assertEquals("Tmp", new String(names.get(names.size() - 1)));
	}

	int status() throws IOException {
		// Code 15 asks for the dump status; the result is -1 if the reply has no value.
		return ask(15, null, null).getIntValue(FBMessage.TAG_VALUE, -1);
	}

	void waitForStatus(int status) throws InterruptedException {
		// Polls the shared DumpState every 100 ms for at most 40 times, about 4 s, and returns
		// quietly on timeout, so the assert that follows does the checking.
		for (int i = 0; i < 40 && DumpState.getState().getStatusValue() != status; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	void captureCommandsWalkTheDumpStates() throws Exception {
		File info = new File(dir, "capture.bin");
		Files.write(info.toPath(), "captured".getBytes());
		start("AnswerFBCommands", info.getPath());
		// DumpState is static and persists across tests in the JVM, so it is reset to EMPTY first.
		DumpState.setState(DumpStatus.EMPTY);
		assertEquals(0, status());
		assertEquals(Boolean.FALSE, ask(17, null, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(Boolean.FALSE, ask(18, null, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(Boolean.TRUE, ask(16, 60, null).getBooleanValue(FBMessage.TAG_VALUE));
		// A second start with 60 is refused while the first capture is still in status 1.
		assertEquals(Boolean.FALSE, ask(16, 60, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(1, status());
		assertEquals(Boolean.TRUE, ask(13, null, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(0, status());
		// A start with 1 instead of 60 lets status 2 be reached within the wait below.
		assertEquals(Boolean.TRUE, ask(16, 1, null).getBooleanValue(FBMessage.TAG_VALUE));
		waitForStatus(2); // the ready notifier the start scheduled for one second later
		assertEquals(2, status());
		// Written, not sent with ask, because the reply comes after the file's data messages,
		// which readTransfer collects.
		client.write(FBMessage.command(7, 18, null, null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(Boolean.TRUE, readTransfer(out, -1, 1).get(0).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals("captured", out.toString());
		waitForStatus(2);
		assertEquals(Boolean.TRUE, ask(14, null, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(Boolean.FALSE, ask(14, null, null).getBooleanValue(FBMessage.TAG_VALUE));
		assertEquals(0, status());
	}

	@Test
	void recordCommandsAnswerBlacklistAndChecksumRequests() throws IOException {
		start("AnswerFBCommands");
		// Requests are encoded into the record command's data tag, and each answer is decoded from
		// the reply's data tag.
		PacketFactory<ProbeMessage> factory = PacketFactory.of(ProbeMessage.class);
		// Each pair is a request situation and the answer situation it expects; 5 is not a known
		// request and gets 72406 with an explanatory message, while the other two pairs get no
		// message.
		int[][] situations = { { 72402, 72403 }, { 72404, 72405 }, { 5, 72406 } };
		for (int[] s : situations) {
			ProbeMessage request = new ProbeMessage();
			request.situation = s[0];
			request.mCreatorCompId = 99;
			request.mSeq = 3;
			MgmtMessage reply = client.send(record(24, factory.encode(request).toBytes()));
			ProbeMessage answer = factory.decode(reply.getBytesValue(FBMessage.TAG_DATA));
			assertEquals(s[1], answer.situation);
			assertEquals(handle.getComponentId(), answer.mCreatorCompId);
			// The answer's reference carries the request's creator id 99, while its own creator is
			// the node's component.
			assertEquals(99, answer.reference.getCreatorId());
			assertEquals(s[0] == 5 ? "Unexpected request situation 5" : null, answer.situationMessage);
		}
		// Code 24 with no data fails with code 23 and a text prefix.
		MgmtMessage failure = ask(24, null, null);
		assertEquals(23, failure.getIntValue(FBMessage.TAG_CODE, -1));
		assertTrue(failure.getStringValue(FBMessage.TAG_TEXT).startsWith("FB record command failure: "));
		assertEquals(Boolean.TRUE, ask(25, null, null).getBooleanValue(FBMessage.TAG_OK));
		// Tag 10062 is set to 2, then two repeated groups of tags 10063, 10064 and 10065 follow.
		AttributeBuilder sums = AttributeBuilder.create(64);
		sums.putInt(10062, 2);
		sums.putString(10063, "policy.xml").putInt(10064, 1234).putString(10065, "sig1");
		sums.putString(10063, "rules.db").putInt(10064, -5).putString(10065, "sig2");
		FBMessage reply = fb(client.send(record(25, sums.toBytes())));
		assertEquals(2, reply.getIntValue(10062, -1));
		assertEquals("rules.db", new String(reply.getValues(10063).get(1)));
		// Reading the number back through AttributeBlock.toNumber checks that -5 keeps its sign.
		assertEquals(-5, AttributeBlock.toNumber(reply.getValues(10064).get(1)));
	}

	/**
	 * Built by hand instead of with FBMessage.command so raw bytes can go under the data tag; 7
	 * matches the first argument every other command here passes.
	 */
	static MgmtMessage record(int code, byte[] data) {
		AttributeBuilder b = AttributeBuilder.create(64);
		b.putInt(FBMessage.TAG_KIND, FBMessage.KIND_COMMAND).putInt(FBMessage.TAG_CODE, code).putLong(FBMessage.TAG_SESSION, 7);
		b.putBytes(FBMessage.TAG_DATA, data);
		// Only b.size() bytes are used, since the builder's array may be longer than its content.
		return new MgmtMessage(b.array(), 0, b.size());
	}

	@Test
	void anUnknownCommandClosesTheConnection() throws IOException {
		start("AnswerFBCommands");
		// An unknown code makes the server close the connection, so reading the reply ends in
		// EOFException.
		assertThrows(EOFException.class, () -> ask(99, null, null));
	}

	@Test
	void aCertificateGoesToTheSimulationStoreAndTheConnectionCloses() throws Exception {
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(1024);
		KeyPair pair = keys.generateKeyPair();
		// Self-signed v1 certificate for CN=engine, valid from one minute ago to one hour ahead,
		// so a small clock difference cannot make it not yet valid.
		X509V1CertificateGenerator generator = new X509V1CertificateGenerator();
		generator.setSerialNumber(BigInteger.ONE);
		generator.setIssuerDN(new X500Principal("CN=engine"));
		generator.setSubjectDN(new X500Principal("CN=engine"));
		generator.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		generator.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
		generator.setPublicKey(pair.getPublic());
		generator.setSignatureAlgorithm("SHA256withRSA");
		// MIME Base64 splits the encoding into 76-character lines, as PEM expects.
		String pem = "-----BEGIN CERTIFICATE-----\n"
				+ Base64.getMimeEncoder().encodeToString(generator.generate(pair.getPrivate()).getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
		start("AnswerFBCommands");
		assertThrows(EOFException.class, () -> ask(10, pem, null));
		// Although the connection closes, the certificate must be stored in the simulation store
		// under the node's identifier.
		assertTrue(Arrays.asList(CertificateManager.getInstance().getSimulationStore().getAliases())
				.contains(handle.getIdentifier().toString()));
	}
}
