// Stand-in for the management platform's certificate installation command: command code 22.
package com.garlatec.h2a.mgtserver.protocol.message;

public class CertInstallReply extends CertReply {

	public CertInstallReply(MgmtMessage message) {
		super(message);
	}
}
