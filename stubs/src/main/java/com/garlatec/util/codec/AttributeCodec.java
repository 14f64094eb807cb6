// Stand-in for the maker's platform library (util.codec): reads the attribute records util.encoding.AttributeBuilder
// writes, hands each entry to a visitor and keeps the last value of each registered tag.
package com.garlatec.util.codec;

import com.garlatec.util.encoding.EncodedValue;
import com.garlatec.util.encoding.ValueVisitor;

import java.util.ArrayList;
import java.util.List;

public class AttributeCodec {
    private final List<Integer> tags = new ArrayList<Integer>();
    private final List<EncodedValue> values = new ArrayList<EncodedValue>();

    public static AttributeCodec create(CodecFormat format) {
        return new AttributeCodec();
    }

    /** Returns the handle under which getInt reads the tag's value after decode. */
    public int registerTag(int tag) {
        tags.add(tag);
        values.add(null);
        return tags.size() - 1;
    }

    public void decode(byte[] data, ValueVisitor visitor) throws CodecException {
        if (data == null) {
            throw new CodecException("no record to decode");
        }
        decode(data, 0, data.length, visitor);
    }

    public void decode(byte[] data, int offset, int length, ValueVisitor visitor) throws CodecException {
        int pos = offset;
        int end = offset + length;
        while (pos < end) {
            if (end - pos < 6) {
                throw new CodecException("truncated entry header at " + pos);
            }
            int tag = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
            int len = ((data[pos + 2] & 0xff) << 24) | ((data[pos + 3] & 0xff) << 16)
                    | ((data[pos + 4] & 0xff) << 8) | (data[pos + 5] & 0xff);
            pos += 6;
            if (len < 0 || len > end - pos) {
                throw new CodecException("entry " + tag + " longer than the record");
            }
            EncodedValue value = new EncodedValue(data, pos, len);
            pos += len;
            int handle = tags.indexOf(tag);
            if (handle >= 0) {
                values.set(handle, value);
            }
            if (visitor != null && !visitor.onValue(tag, value)) {
                return;
            }
        }
    }

    public int getInt(int handle) throws CodecException {
        if (handle < 0 || handle >= values.size() || values.get(handle) == null) {
            throw new CodecException("no value for handle " + handle);
        }
        return values.get(handle).intValue();
    }
}
