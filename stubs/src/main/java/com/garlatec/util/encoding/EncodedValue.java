// Stand-in for the maker's platform library (util.encoding): the value of one attribute entry, read as the caller
// asks (entries carry no type: AttributeBuilder writes numbers in their Java width, strings in UTF-8).
package com.garlatec.util.encoding;

import java.nio.charset.StandardCharsets;

public class EncodedValue {
    private final byte[] data;
    private final int offset;
    private final int length;

    public EncodedValue(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /** The number in the value's bytes, whatever their width (a boolean is 0 or 1). */
    public long longValue() {
        if (length > 8) {
            throw new EncodingException("not a number: " + length + " bytes");
        }
        long v = length > 0 && data[offset] < 0 && length < 8 ? -1L : 0L;
        for (int i = 0; i < length; i++) {
            v = (v << 8) | (data[offset + i] & 0xff);
        }
        return v;
    }

    public int intValue() {
        return (int) longValue();
    }

    public String stringValue() {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }
}
