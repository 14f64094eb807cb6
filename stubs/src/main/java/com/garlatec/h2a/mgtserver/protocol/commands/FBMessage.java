// Stand-in for the maker's management protocol library: an FB message (commands of the management server to the
// engine and the engine's replies), a management message (attribute record of util.encoding.AttributeBuilder) with the tags
// below. The stand-in management client builds and reads FB messages with the same constants and helpers.
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.AttributeBlock;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.util.encoding.AttributeBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FBMessage extends MgmtMessage {
    public static final int TAG_CODE = 10002, TAG_SESSION = 10003, TAG_KIND = 10007, TAG_OK = 10011;
    public static final int TAG_VALUE = 10012, TAG_ERROR = 10013, TAG_TEXT = 10014, TAG_DATA = 10015;
    public static final int TAG_SEQUENCE = 10016, TAG_TOTAL = 10017, TAG_LAST = 10018, TAG_ARGUMENT = 10019;
    public static final int KIND_COMMAND = 1, KIND_REPLY = 5, KIND_DATA = 6;

    public FBMessage(byte[] data, int offset, int length) {
        super(data, offset, length);
    }

    /** The values of a tag in block order (lists repeat the tag). */
    public List<byte[]> getValues(int tag) {
        List<byte[]> found = new ArrayList<byte[]>();
        for (Object[] a : getAttributes()) {
            if ((Integer) a[0] == tag) {
                found.add((byte[]) a[1]);
            }
        }
        return found;
    }

    /** One line for a person: each entry as tag=value (text when printable, else number or byte count). */
    public static String describe(MgmtMessage message) {
        StringBuilder sb = new StringBuilder();
        for (Object[] a : message.getAttributes()) {
            byte[] v = (byte[]) a[1];
            String text = new String(v, java.nio.charset.StandardCharsets.UTF_8);
            boolean printable = v.length > 1 && text.chars().allMatch(c -> c >= 32 && c < 127 || c == '\n');
            sb.append(sb.length() > 0 ? " " : "").append(a[0]).append('=');
            if (printable && v.length <= 200) {
                sb.append('"').append(text.replace("\n", "\\n")).append('"');
            } else if (v.length == 1 || v.length == 4 || v.length == 8) {
                sb.append(AttributeBlock.toNumber(v));
            } else {
                sb.append(v.length).append(" bytes");
            }
        }
        return sb.toString();
    }

    /** Adds a value by its Java type; null adds nothing, a collection one entry per element. */
    public static void putValue(AttributeBuilder b, int tag, Object value) {
        if (value instanceof Boolean) {
            b.putBoolean(tag, (Boolean) value);
        } else if (value instanceof Integer) {
            b.putInt(tag, (Integer) value);
        } else if (value instanceof Long) {
            b.putLong(tag, (Long) value);
        } else if (value instanceof byte[]) {
            b.putBytes(tag, (byte[]) value);
        } else if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                putValue(b, tag, o);
            }
        } else if (value != null) {
            b.putString(tag, value.toString());
        }
    }

    /** A command of the management server: kind, code, session, then the arguments (null ones left out). */
    public static FBMessage command(long sessionId, int code, Object argument, Object second) {
        AttributeBuilder b = AttributeBuilder.create(64);
        b.putInt(TAG_KIND, KIND_COMMAND);
        b.putInt(TAG_CODE, code);
        b.putLong(TAG_SESSION, sessionId);
        putValue(b, TAG_VALUE, argument);
        putValue(b, TAG_ARGUMENT, second);
        return new FBMessage(b.array(), 0, b.size());
    }
}
