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
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.util.errors.ProcessingException;

public class CertificateInstaller extends CertificateEnrollment {

	private final SimulatedNode environment;
	
	public static int installCount = 0;
	
	public CertificateInstaller(Connection socket, String messageQueueLabel, MessageBuffer buffer, LogHandler logHandler, SimulatedNode environment) {
		super(socket, messageQueueLabel, buffer, logHandler);
		// installCount grows only while LogSender.verbose is set.
		int count = installCount;		
		this.environment = environment;
		if (LogSender.verbose) {			
			installCount = ++count;	
		}
	}

	/**
	 * Reads two certificates from the channel: the first is imported before the identity is set,
	 * and the second becomes the returned own certificate. A null on either read ends the
	 * installation with ProcessingException.
	 */
	protected CertificateInfo installCertificate(PacketChannel channel) throws Exception {
        int count = installCount;
        
		String certificateString = readCertificate(channel);
		if (certificateString != null) {			
			importCertificate(getKeyStore(), certificateString);
			setIdentity(environment.getConfig().getName());			
			certificateString = readCertificate(channel);
			if (certificateString != null) {
				CertificateInfo ownCertificate = importCertificate(getKeyStore(), certificateString);
				// The 200 reply is sent only while installCount is zero; otherwise verbose is
				// flipped and the installation fails.
				if (count == 0) {
					channel.send(new H2aPacket(200, new CommandParameter[]{}));
					channel.flush();
					return ownCertificate;
				}
				LogSender.verbose = !LogSender.verbose;
			}
			throw new ProcessingException("Receive wrong response from Mgt Server - Stop the Certificate Installation");
		}
		throw new ProcessingException("Receive wrong response from Mgt Server - Stop the Certificate Installation");
	}

}
