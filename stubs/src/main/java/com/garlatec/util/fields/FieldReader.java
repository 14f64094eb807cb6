// Stand-in for the platform's field reader (maker's platform library): parses util.encoding.AttributeBuilder
// entries (tag:u16, length:i32, value) and keeps the last value of each registered tag.
package com.garlatec.util.fields;

import java.util.ArrayList;
import java.util.List;

public class FieldReader {
    private final List<Integer> tags = new ArrayList<>();
    private final List<Long> values = new ArrayList<>();

    public static FieldReader create(FieldFormat format) {
        return new FieldReader();
    }

    /** The handle under which getInt reads the tag after parse. */
    public int fieldIndex(int tag) {
        tags.add(tag);
        values.add(null);
        return tags.size() - 1;
    }

    public void parse(byte[] data, int offset, int length) throws FieldException {
        for (int i = 0; i < values.size(); i++) values.set(i, null);
        int pos = offset, end = offset + length;
        while (pos < end) {
            if (end - pos < 6) throw new FieldException("truncated field at " + pos);
            int tag = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
            int len = ((data[pos + 2] & 0xff) << 24) | ((data[pos + 3] & 0xff) << 16)
                    | ((data[pos + 4] & 0xff) << 8) | (data[pos + 5] & 0xff);
            pos += 6;
            if (len < 0 || len > end - pos) throw new FieldException("field " + tag + " longer than the data");
            int handle = tags.indexOf(tag);
            if (handle >= 0 && len <= 8) {
                long v = 0;
                for (int i = 0; i < len; i++) v = (v << 8) | (data[pos + i] & 0xff);
                values.set(handle, v);
            }
            pos += len;
        }
    }

    public int getInt(int handle) throws FieldException {
        Long v = values.get(handle);
        if (v == null) throw new FieldException("no value for field " + tags.get(handle));
        return v.intValue();
    }
}
