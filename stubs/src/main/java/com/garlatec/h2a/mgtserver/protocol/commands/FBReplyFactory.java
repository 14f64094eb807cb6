// Stand-in for the maker's management protocol library: the engine's replies to FB commands of one session.
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MessageBuilder;

public class FBReplyFactory {
    private final MessageBuilder builder;

    public FBReplyFactory(long sessionId, int messageId) {
        builder = new MessageBuilder(sessionId, messageId);
    }

    /** Reply to command id: the value (Boolean, Integer, String or a list), or with err the error code and text. */
    public FBMessage createReply(int commandId, Object value, boolean err, int errorCode, String text) {
        return builder.createValueMessage(commandId, value, err, errorCode, text);
    }

    /** Status reply without a command id: the status number and a text. */
    public FBMessage createStatusReply(int status, String text) {
        return builder.createValueMessage(-1, Integer.valueOf(status), false, 0, text);
    }
}
