// Stand-in for the management platform's reply builder: a status reply (10007 = 5) to a command of a session.
package com.garlatec.h2a.mgtserver.protocol.message;

import com.garlatec.util.encoding.AttributeBuilder;

public class ReplyBuilder {

	private final long sessionId;

	public ReplyBuilder(long sessionId, int flags) {
		this.sessionId = sessionId;
	}

	/** The reply to command 'code': ok unless error, an optional value, error code and text. */
	public MgmtMessage build(int code, Boolean value, boolean error, int errorCode, String text) {
		AttributeBuilder block = AttributeBuilder.create(64);
		block.putInt(MessageFilter.TAG_KIND, MessageFilter.KIND_REPLY);
		block.putInt(MessageFilter.TAG_CODE, code);
		block.putLong(MessageFilter.TAG_SESSION, sessionId);
		block.putBoolean(MessageFilter.TAG_OK, !error);
		if (value != null) {
			block.putBoolean(MessageFilter.TAG_VALUE, value.booleanValue());
		}
		if (error) {
			block.putInt(MessageFilter.TAG_ERROR_CODE, errorCode);
		}
		if (text != null) {
			block.putString(MessageFilter.TAG_TEXT, text);
		}
		return new MgmtMessage(block.array(), 0, block.size());
	}
}
