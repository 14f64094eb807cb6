/*
 * Tests certificate enrollment at a node's initial contact: an EnrollmentAuthority on a loopback
 * port, reached through the enrollment property, must accept node alpha's INIT_OTP request, and
 * its recorded enrollment must name node, secret and status 200. The same flow runs once more with
 * LogSender.verbose set.
 */
package com.garlatec.simulation.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlatec.enrollment.EnrollmentAuthority;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.blacklist.MonitorServerTest;
import com.garlatec.simulation.dummyfirewall.LogSender;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Certificate enrollment at the node's initial contact (INIT_OTP) against the stand-in CA. */
class CertificateInstallerTest {
	@TempDir
	File dir;

	@Test
	void initialContactEnrollsTheNode() throws Exception {
		enrollAlpha();
	}

	@Test
	void enrollmentSucceedsWithVerboseLogging() throws Exception {
		// A static flag, reset in finally so other tests do not run verbose.
		LogSender.verbose = true;
		try {
			enrollAlpha();
		} finally {
			LogSender.verbose = false;
		}
	}

	void enrollAlpha() throws Exception {
		// Loopback, any free port, backlog 5; the authority runs in a daemon thread.
		EnrollmentAuthority ca = new EnrollmentAuthority(new ServerSocket(0, 5, InetAddress.getLoopbackAddress()));
		Thread t = new Thread(ca);
		t.setDaemon(true);
		t.start();
		// The engine created next finds the authority through this property.
		System.setProperty("enrollment", "127.0.0.1:" + ca.getPort());
		DummyEngine engine = MonitorServerTest.engine(dir, "1.1 name=alpha");
		try {
			String answer = engine.execute("INIT_OTP 1.1 secret");
			// The answer must end with ", 200" and contain alpha and the expected cn= text.
			assertTrue(answer.endsWith(", 200") && answer.contains("alpha") && answer.contains("cn=stand-in ca"), answer);
			// The authority records enrollments asynchronously; polls up to 5 s.
			for (long end = System.currentTimeMillis() + 5000; ca.enrollments.isEmpty() && System.currentTimeMillis() < end;)
				Thread.sleep(50);
			// The single recorded entry is name, secret and status, space-separated.
			assertEquals("alpha secret 200", ca.enrollments.get(0));
		} finally {
			ca.close();
			engine.stop();
			System.clearProperty("enrollment");
		}
	}
}
