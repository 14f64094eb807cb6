// Stand-in for the maker's management protocol library: builds the engine's messages of one session
// (tags and kinds of FBMessage).
package com.garlatec.h2a.mgtserver.protocol.message;

import com.garlatec.h2a.mgtserver.protocol.commands.FBMessage;
import com.garlatec.util.encoding.AttributeBuilder;

public class MessageBuilder {
    private final long sessionId;

    public MessageBuilder(long sessionId, int messageId) {
        this.sessionId = sessionId;
    }

    private AttributeBuilder start(int kind, int code) {
        AttributeBuilder b = AttributeBuilder.create(64);
        b.putInt(FBMessage.TAG_KIND, kind);
        if (code >= 0) {
            b.putInt(FBMessage.TAG_CODE, code);
        }
        b.putLong(FBMessage.TAG_SESSION, sessionId);
        return b;
    }

    private static Message done(AttributeBuilder b) {
        return new Message(b.array(), 0, b.size());
    }

    /** A reply to command code (none if negative): ok or error with code and text, and the value. */
    public Message createValueMessage(int code, Object value, boolean err, int errorCode, String text) {
        AttributeBuilder b = start(FBMessage.KIND_REPLY, code);
        b.putBoolean(FBMessage.TAG_OK, !err);
        FBMessage.putValue(b, FBMessage.TAG_VALUE, value);
        if (err) {
            b.putInt(FBMessage.TAG_ERROR, errorCode);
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
        AttributeBuilder b = start(FBMessage.KIND_DATA, code);
        if (data != null) {
            b.putBytes(FBMessage.TAG_DATA, data, offset, length);
        }
        b.putInt(FBMessage.TAG_SEQUENCE, sequence);
        b.putInt(FBMessage.TAG_TOTAL, total);
        FBMessage.putValue(b, FBMessage.TAG_TEXT, text);
        b.putBoolean(FBMessage.TAG_LAST, last);
        return done(b);
    }

    /** Reply to command code carrying an encoded record as its data. */
    public Message createCommandReply(int code, byte[] record) {
        AttributeBuilder b = start(FBMessage.KIND_REPLY, code);
        b.putBoolean(FBMessage.TAG_OK, true);
        b.putBytes(FBMessage.TAG_DATA, record);
        return done(b);
    }

    /** Reply whose further entries are the given attribute record (same format, appended). */
    public Message createReply(byte[] attributes) {
        AttributeBuilder b = start(FBMessage.KIND_REPLY, -1);
        b.putBoolean(FBMessage.TAG_OK, true);
        byte[] head = b.toByteArray();
        byte[] all = java.util.Arrays.copyOf(head, head.length + attributes.length);
        System.arraycopy(attributes, 0, all, head.length, attributes.length);
        return new Message(all, 0, all.length);
    }

    /** Reply with no data. */
    public Message createEmptyReply() {
        return done(start(FBMessage.KIND_REPLY, -1).putBoolean(FBMessage.TAG_OK, true));
    }
}
