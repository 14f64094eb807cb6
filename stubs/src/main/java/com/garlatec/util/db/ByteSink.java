// Stand-in for the maker's platform library (util.db): a window on a byte array holding one encoded record.
package com.garlatec.util.db;

import java.util.Arrays;

public class ByteSink {
    private byte[] buffer;
    private int offset;
    private int length;

    public ByteSink(byte[] buffer) {
        this(buffer, 0, buffer.length);
    }

    public ByteSink(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(buffer, offset, offset + length);
    }

    /** Appends bytes after the current content. */
    public void write(byte[] bytes, int off, int len) {
        byte[] joined = new byte[length + len];
        System.arraycopy(buffer, offset, joined, 0, length);
        System.arraycopy(bytes, off, joined, length, len);
        buffer = joined;
        offset = 0;
        length = joined.length;
    }

    /** A new record: the body's bytes followed by the header's. */
    public static ByteSink concat(ByteSink body, ByteSink header) {
        ByteSink result = new ByteSink(body.toByteArray());
        result.write(header.buffer, header.offset, header.length);
        return result;
    }

    public static ByteSink join(ByteSink body, ByteSink header) { return concat(body, header); }
    public static ByteSink encode(ByteSink body, ByteSink header) { return concat(body, header); }
    public static ByteSink attachHeader(ByteSink body, ByteSink header) { return concat(body, header); }
}
