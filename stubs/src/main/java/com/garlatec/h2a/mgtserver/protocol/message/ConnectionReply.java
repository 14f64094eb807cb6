// Stand-in for the management platform's connection (blacklist) reply, handed to the node's connection generator: command code 21.
package com.garlatec.h2a.mgtserver.protocol.message;

public class ConnectionReply extends CertReply {

	public ConnectionReply(MgmtMessage message) {
		super(message);
	}
}
