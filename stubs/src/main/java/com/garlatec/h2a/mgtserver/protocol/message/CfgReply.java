// Stand-in for the management platform's configuration filter request: command code 20.
package com.garlatec.h2a.mgtserver.protocol.message;

public class CfgReply extends CertReply {

	public CfgReply(MgmtMessage message) {
		super(message);
	}
}
