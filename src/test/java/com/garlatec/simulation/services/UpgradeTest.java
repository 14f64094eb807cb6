/*
 * Runs the upgrade service end to end against node 1.1's engine. It sets a 10000-byte zero image
 * on the node's RecordUpgrade plugin, starts the server on a free port, fetches the image and
 * sends a two-part recording. It then polls until the node reports version 6.0.1, and a second
 * connection must be answered with a refusal packet. The other test only checks that a handler is
 * built while the static skip flag is set, and it restores the shared static flags afterwards.
 */
package com.garlatec.simulation.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.garlatec.h2a.mgtserver.db.UpgradeClient;
import com.garlatec.h2a.mgtserver.db.UpgradePacket;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.blacklist.MonitorServerTest;
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.simulation.services.upgrade.RecordUpgradeCommand;
import com.garlatec.simulation.services.upgrade.UpgradeServerFactory;
import com.garlatec.simulation.services.upgrade.VersionDetector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The upgrade server with a node's RecordUpgrade plugin, against the stand-in upgrade client. */
class UpgradeTest {
	@TempDir
	File dir;

	@Test
	void imageOutRecordingInVersionSetAndWrongVersionRefused() throws Exception {
		File image = new File(dir, "image.bin");
		Files.write(image.toPath(), new byte[10000]);
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1");
		engine.execute("set 1.1 plugin RecordUpgrade true 1 " + image + " recorded 6.0.1");
		// A port of 0 lets the system pick a free port, which server.getPort() then reports to the
		// clients.
		System.setProperty("upgrade.port", "0");
		ConfigHandler server = new UpgradeServerFactory().create(ServiceType.UPGRADE, engine);
		server.start(engine);
		assertEquals("5.10.1", VersionDetector.detectVersion("7b18e0d2"), "the shipped signature table is loaded");
		// A value that matches no signature comes back unchanged rather than as null or an error.
		assertEquals("no-such-signature", VersionDetector.detectVersion("no-such-signature"));
		try (UpgradeClient client = new UpgradeClient("127.1.1.1", server.getPort())) {
			assertEquals(10000, client.fetchImage(2).length);
			client.send(2, 3, "first ".getBytes(StandardCharsets.UTF_8), "second".getBytes(StandardCharsets.UTF_8));
		}
		File recorded = new File(new File(dir, "output"), "recorded.5.0.0");
		// The version changes after the client has closed, so the test waits up to 5 seconds in 50
		// ms steps; if it never changes, the asserts below fail instead of hanging.
		long end = System.currentTimeMillis() + 5000;
		while (!"6.0.1".equals(engine.simulation().find(new NodeId("1.1")).getNodeDefinition().getVersion())
				&& System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertArrayEquals("first second".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(recorded.toPath()));
		assertEquals("6.0.1", engine.simulation().find(new NodeId("1.1")).getNodeDefinition().getVersion());

		try (UpgradeClient client = new UpgradeClient("127.1.1.1", server.getPort())) {
			client.send(3, 4, "data".getBytes(StandardCharsets.UTF_8));
			// The reply to the second send is read as a packet with version 1 and type 0x83.
			UpgradePacket refusal = client.read();
			assertEquals(1, refusal.getVersion());
			assertEquals(0x83, refusal.getType());
		} finally {
			server.stop(engine);
			engine.stop();
			System.clearProperty("upgrade.port");
		}
	}

	@Test
	void aHandlerWithoutArgumentsWhileTheSkipFlagIsSet() {
		// Both statics are shared by every test in the JVM, so their values are saved here and
		// restored in the finally block.
		boolean verbose = LogSender.verbose;
		RecordUpgradeCommand.skipFlag = true;
		try {
			assertNotNull(new RecordUpgradeCommand().createHandler(0, null));
		} finally {
			RecordUpgradeCommand.skipFlag = false;
			LogSender.verbose = verbose;
		}
	}
}
