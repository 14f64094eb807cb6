/*
 * Installs certificates for a simulated node and offers a static entry point that enrolls a node
 * with its one-time password. installCertificate reads two certificates in order from the
 * management channel and imports both into the key store. Between the two reads it sets the node's
 * configured name as the identity, and it answers the second certificate with a 200 packet. enroll
 * connects to the configured host:port and returns a text that reports either the key store
 * aliases or the failure.
 */
package com.garlatec.simulation.services;

import com.garlatec.enrollment.CertificateEnrollment;
import com.garlatec.h2a.buffer.MessageBuffer;
import com.garlatec.h2a.certificates.CertificateInfo;
import com.garlatec.h2a.logging.LogHandler;
import com.garlatec.h2a.mgtserver.packet.CommandParameter;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.protocol.PacketChannel;
import com.garlatec.net.Connection;
import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.SimulationProperty;
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.util.errors.ProcessingException;

import java.util.Collections;

public class CertificateInstaller extends CertificateEnrollment {

	private final SimulatedNode environment;
	
	/**
	 * Shared by all instances; it counts constructions only while LogSender.verbose is set.
	 */
	public static int installCount = 0;
	
	public CertificateInstaller(Connection socket, String messageQueueLabel, MessageBuffer buffer, LogHandler logHandler, SimulatedNode environment) {
		super(socket, messageQueueLabel, buffer, logHandler);
		int count = installCount;		
		this.environment = environment;
		if (LogSender.verbose) {			
			installCount = ++count;	
		}
	}

	/**
	 * If either read yields null, a ProcessingException stops the installation. Only the second
	 * imported certificate is returned; the first one's info is dropped.
	 */
	protected CertificateInfo installCertificate(PacketChannel channel) throws Exception {
		String certificateString = readCertificate(channel);
		if (certificateString != null) {			
			importCertificate(getKeyStore(), certificateString);
			// The identity is set after the first import and before the second read, so it is in
			// place when the node's own certificate arrives.
			setIdentity(environment.getConfig().getName());			
			certificateString = readCertificate(channel);
			if (certificateString != null) {
				CertificateInfo ownCertificate = importCertificate(getKeyStore(), certificateString);
				// The 200 reply confirms the installation.
				channel.send(new H2aPacket(200, new CommandParameter[]{}));
				channel.flush();
				return ownCertificate;
			}
			throw new ProcessingException("Receive wrong response from Mgt Server - Stop the Certificate Installation");
		}
		throw new ProcessingException("Receive wrong response from Mgt Server - Stop the Certificate Installation");
	}

	/** The management server's certificate authority, host:port. */
	public static final SimulationProperty<String> ENROLLMENT = new SimulationProperty<String>("enrollment", "127.0.0.1:4986");

	/** The node's initial contact: enrolls it with its one-time password; the answer names the certificates. */
	public static String enroll(SimulatedNode node, String otp) {
		String server = ENROLLMENT.getValue();
		int colon = server.lastIndexOf(':');
		// Every exception, including a bad port or a connection failure, is returned as a "failed"
		// text instead of being thrown.
		try {
			CertificateInstaller installer = new CertificateInstaller(new Connection(server.substring(0, colon),
					Integer.parseInt(server.substring(colon + 1))), node.getConfig().getName(), new MessageBuffer(8192),
					SimulationLoggers.engineLogger::info, node);
			installer.enroll(otp);
			return "enrolled at " + server + ", key store " + Collections.list(installer.getKeyStore().aliases()) + ", 200";
		} catch (Exception e) {
			return "enrollment at " + server + " failed: " + e;
		}
	}
}
