// Stand-in for the maker's management protocol library: an FB message (commands of the management server to the
// engine and the engine's replies), a management message (attribute block, see AttributeBlock) with the tags
// below. The stand-in management client builds and reads FB messages with the same constants and helpers.
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.AttributeBlock;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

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
    public List<Object> getValues(int tag) {
        List<Object> found = new ArrayList<Object>();
        for (Object[] a : getAttributes()) {
            if ((Integer) a[0] == tag) {
                found.add(a[1]);
            }
        }
        return found;
    }

    /** Adds a value by its Java type; null adds nothing, a collection one entry per element. */
    public static void putValue(AttributeBlock b, int tag, Object value) {
        if (value instanceof Boolean) {
            b.add(tag, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            b.add(tag, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            b.add(tag, ((Long) value).longValue());
        } else if (value instanceof byte[]) {
            b.add(tag, (byte[]) value, 0, ((byte[]) value).length);
        } else if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                putValue(b, tag, o);
            }
        } else if (value != null) {
            b.add(tag, value.toString());
        }
    }

    /** A command of the management server: kind, code, session, then the arguments (null ones left out). */
    public static FBMessage command(long sessionId, int code, Object argument, Object second) {
        AttributeBlock b = new AttributeBlock(0);
        b.add(TAG_KIND, KIND_COMMAND);
        b.add(TAG_CODE, code);
        b.add(TAG_SESSION, sessionId);
        putValue(b, TAG_VALUE, argument);
        putValue(b, TAG_ARGUMENT, second);
        byte[] bytes = b.toBytes();
        return new FBMessage(bytes, 0, bytes.length);
    }
}
