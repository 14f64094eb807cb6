// Stand-in for the maker's platform library (util.encoding): a value of a record field with its type, as text.
package com.garlatec.util.encoding;

public class TypedValue {
    private final int type;
    private final byte[] data;
    private final int offset;
    private final int length;

    public TypedValue(int type, byte[] data, int offset, int length) {
        this.type = type;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /** Type 102 (bytes, e.g. a MAC address) as colon-separated hex; any other type as its decimal bytes. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            if (i > offset) {
                sb.append(type == 102 ? ':' : '.');
            }
            sb.append(type == 102 ? String.format("%02x", data[i] & 0xff) : String.valueOf(data[i] & 0xff));
        }
        return sb.toString();
    }
}
