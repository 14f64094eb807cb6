/*
 * Tests the CreateDummyLicense and CreateDummyCluster command-line generators by running their
 * main methods and checking the printed XML as text. run captures standard output around one call,
 * and count counts occurrences of a fragment in that text. The last test starts a separate JVM, so
 * the tool's exit status and combined output can be checked when a required option is missing.
 */
package com.garlatec.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class CreateDummyXmlTest {

	public static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// UTF-8 with autoflush, so every print lands in the buffer and decodes with the same
		// charset below.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			main.run();
		} finally {
			// Restored in finally even if main throws; otherwise later tests would print into this
			// buffer.
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	static int count(String text, String part) {
		// Example: "a<C b<C " split on "<C " with limit -1 gives "a", "b" and "", three pieces, so
		// the count is 2. The -1 keeps the trailing empty piece, without which a match at the very
		// end would be missed, and Pattern.quote makes characters such as "." and "<" literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void licensePrintsHeaderComponentsAndFooter() {
		String xml = run(() -> CreateDummyLicense.main(new String[] { "count=2", "net=10.0.7.", "version=5.1" }));
		assertTrue(xml.startsWith("<?xml"), xml);
		assertTrue(xml.contains("FILE=\"lic_10.0.7.0.jar\""), xml);
		assertEquals(2, count(xml, "<COMPONENT "));
		assertTrue(xml.contains("LICENSEID=\"lic_10.0.7.0-002\"\n    BINDING=\"10.0.7.2\"\n    SW_VERSION=\"5.1\""), xml);
		assertTrue(xml.trim().endsWith("</COMPONENTS>\n</LICENSE>"), xml);
		// No unexpanded ${...} placeholder may be left in the output.
		assertFalse(xml.contains("${"), xml);
	}

	@Test
	void clusterPrintsNetworkAndOneFirewallPerIndex() {
		String xml = run(() -> CreateDummyCluster.main(new String[] { "count=3", "net=10.0.5.", "clustername=Lab",
				"mgtserver=MS", "logserver=LS" }));
		assertTrue(xml.contains("<NAME>net-10.0.5.0/24</NAME>\n    <IPADDRESS>10.0.5.0</IPADDRESS>"), xml);
		assertEquals(1, count(xml, "<NETWORK>"));
		assertEquals(3, count(xml, "<FWSINGLE>"));
		assertTrue(xml.contains("<NAME>Lab-003</NAME>\n    <MGTSERVERREF>MS</MGTSERVERREF>\n    <LOGSERVERREF>LS</LOGSERVERREF>"), xml);
		// The third firewall's address, the net prefix plus index 3, must appear exactly four
		// times.
		assertEquals(4, count(xml, "<REALIPADDRESS>10.0.5.3</REALIPADDRESS>"));
		assertTrue(xml.trim().endsWith("</NETWORKELEMENTS>"), xml);
		assertFalse(xml.contains("${"), xml);
	}

	@Test
	void helpPrintsUsageInsteadOfXml() {
		String out = run(() -> CreateDummyLicense.main(new String[] { "help=true" }));
		assertTrue(out.startsWith("usage: CreateDummyLicense"), out);
		assertTrue(out.contains("count=<value>  Count of licenses"), out);
		assertFalse(out.contains("<LICENSE"), out);
	}

	@Test
	void missingCountIsRefusedWithNonZeroExit() throws Exception {
		// Runs the cluster tool with the same class path but without count; redirectErrorStream
		// merges standard error into standard output, so the message is read from one stream.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), CreateDummyCluster.class.getName(), "net=10.0.5.")
				.redirectErrorStream(true).start();
		// All output is read before waitFor, so the child can't block on a full pipe while the
		// test waits for it to exit.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertNotEquals(0, p.waitFor());
		assertTrue(out.contains("Missing option count"), out);
		assertFalse(out.contains("<NETWORKELEMENTS>"), out);
	}
}
