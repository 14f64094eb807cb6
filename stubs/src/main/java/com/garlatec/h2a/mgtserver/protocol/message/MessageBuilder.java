// Stand-in for the maker's management protocol library: builds the engine's messages of one session
// (tags and kinds of FBMessage).
package com.garlatec.h2a.mgtserver.protocol.message;

import com.garlatec.h2a.mgtserver.protocol.commands.FBMessage;

public class MessageBuilder {
    private final long sessionId;

    public MessageBuilder(long sessionId, int messageId) {
        this.sessionId = sessionId;
    }

    private AttributeBlock start(int kind, int code) {
        AttributeBlock b = new AttributeBlock(0);
        b.add(FBMessage.TAG_KIND, kind);
        if (code >= 0) {
            b.add(FBMessage.TAG_CODE, code);
        }
        b.add(FBMessage.TAG_SESSION, sessionId);
        return b;
    }

    private static Message done(AttributeBlock b) {
        byte[] bytes = b.toBytes();
        return new Message(bytes, 0, bytes.length);
    }

    /** A reply to command code (none if negative): ok or error with code and text, and the value. */
    public Message createValueMessage(int code, Object value, boolean err, int errorCode, String text) {
        AttributeBlock b = start(FBMessage.KIND_REPLY, code);
        b.add(FBMessage.TAG_OK, !err);
        FBMessage.putValue(b, FBMessage.TAG_VALUE, value);
        if (err) {
            b.add(FBMessage.TAG_ERROR, errorCode);
        }
        FBMessage.putValue(b, FBMessage.TAG_TEXT, text);
        return done(b);
    }

    public Message createStatusMessage(int code, Boolean value, boolean err, int errorCode, String text) {
        return createValueMessage(code, value, err, errorCode, text);
    }

    /** One chunk of a transfer: data[offset..offset+length) (none if data is null), sequence of total. */
    public Message createDataMessage(int code, byte[] data, int offset, int length, int sequence, int total,
            String text, boolean last) {
        AttributeBlock b = start(FBMessage.KIND_DATA, code);
        if (data != null) {
            b.add(FBMessage.TAG_DATA, data, offset, length);
        }
        b.add(FBMessage.TAG_SEQUENCE, sequence);
        b.add(FBMessage.TAG_TOTAL, total);
        FBMessage.putValue(b, FBMessage.TAG_TEXT, text);
        b.add(FBMessage.TAG_LAST, last);
        return done(b);
    }

    /** Reply to command code carrying an encoded record as its data. */
    public Message createCommandReply(int code, byte[] record) {
        AttributeBlock b = start(FBMessage.KIND_REPLY, code);
        b.add(FBMessage.TAG_OK, true);
        b.add(FBMessage.TAG_DATA, record, 0, record.length);
        return done(b);
    }

    /** Reply carrying an attribute record (util.encoding format) as its data. */
    public Message createReply(byte[] attributes) {
        AttributeBlock b = start(FBMessage.KIND_REPLY, -1);
        b.add(FBMessage.TAG_OK, true);
        b.add(FBMessage.TAG_DATA, attributes, 0, attributes.length);
        return done(b);
    }

    /** Reply with no data. */
    public Message createEmptyReply() {
        return done(start(FBMessage.KIND_REPLY, -1).add(FBMessage.TAG_OK, true));
    }
}
