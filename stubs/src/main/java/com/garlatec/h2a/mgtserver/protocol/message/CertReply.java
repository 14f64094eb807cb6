// Stand-in for the management platform's answerable command message: a command (attribute 10007 = 1) whose
// code (10002) and session id (10003) the reply repeats. MessageFilter makes it, and its subclasses by code.
package com.garlatec.h2a.mgtserver.protocol.message;

public class CertReply extends MgmtMessage {

	public CertReply(MgmtMessage message) {
		super(message);
	}

	@Override
	public boolean isRequest() {
		return true;
	}

	@Override
	public boolean isCommand() {
		return true;
	}

	/** The command code. */
	public int getMessageId() {
		return getIntValue(MessageFilter.TAG_CODE, 0);
	}

	/** The session id. */
	public long getData() {
		return getLongValue(MessageFilter.TAG_SESSION, 0);
	}
}
