// Stand-in for the platform's byte range (maker's platform library).
package com.garlatec.util.db;

public class ByteRange {
    private final byte[] array;
    private final int offset, length;

    public ByteRange(byte[] array, int offset, int length) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }

    public byte[] array() { return array; }
    public int offset() { return offset; }
    public int length() { return length; }
}
