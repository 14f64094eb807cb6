// Stand-in for the management platform's domain (certificate request) reply, handed to the node's domain generator: command code 26.
package com.garlatec.h2a.mgtserver.protocol.message;

public class CertRequestReply extends CertReply {

	public CertRequestReply(MgmtMessage message) {
		super(message);
	}
}
