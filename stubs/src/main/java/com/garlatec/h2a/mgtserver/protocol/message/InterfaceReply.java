// Stand-in for the management platform's interface (NIC) list request: command code 19.
package com.garlatec.h2a.mgtserver.protocol.message;

public class InterfaceReply extends CertReply {

	public InterfaceReply(MgmtMessage message) {
		super(message);
	}
}
