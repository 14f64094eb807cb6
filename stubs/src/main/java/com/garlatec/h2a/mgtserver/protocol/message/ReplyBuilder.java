// Stand-in for the management platform's reply builder: a status reply (10007 = 5) to a command of a session.
package com.garlatec.h2a.mgtserver.protocol.message;

public class ReplyBuilder {

	private final long sessionId;

	public ReplyBuilder(long sessionId, int flags) {
		this.sessionId = sessionId;
	}

	/** The reply to command 'code': ok unless error, an optional value, error code and text. */
	public MgmtMessage build(int code, Boolean value, boolean error, int errorCode, String text) {
		AttributeBlock block = new AttributeBlock(0);
		block.add(MessageFilter.TAG_KIND, MessageFilter.KIND_REPLY);
		block.add(MessageFilter.TAG_CODE, code);
		block.add(MessageFilter.TAG_SESSION, sessionId);
		block.add(MessageFilter.TAG_OK, !error);
		if (value != null) {
			block.add(MessageFilter.TAG_VALUE, value.booleanValue());
		}
		if (error) {
			block.add(MessageFilter.TAG_ERROR_CODE, errorCode);
		}
		if (text != null) {
			block.add(MessageFilter.TAG_TEXT, text);
		}
		return block.toMessage();
	}
}
