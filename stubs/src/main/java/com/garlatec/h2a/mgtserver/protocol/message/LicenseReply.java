// Stand-in for the management platform's certificate (licence CA) command: command code 10, the CA in PEM (10012).
package com.garlatec.h2a.mgtserver.protocol.message;

public class LicenseReply extends CertReply {

	public LicenseReply(MgmtMessage message) {
		super(message);
	}

	public String getCertificate() {
		return getStringValue(MessageFilter.TAG_VALUE);
	}
}
