// Stand-in for the management platform's record command (codes 24 and 25): a request whose payload (10015) the
// FB record handler answers.
package com.garlatec.h2a.mgtserver.protocol.message;

public class ErrorReply extends MgmtMessage implements Request {

	public ErrorReply(MgmtMessage message) {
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

	public long getSessionId() {
		return getLongValue(MessageFilter.TAG_SESSION, 0);
	}

	public int getCommandCode() {
		return getIntValue(MessageFilter.TAG_CODE, 0);
	}

	public byte[] getData() {
		return getBytesValue(MessageFilter.TAG_PAYLOAD);
	}
}
