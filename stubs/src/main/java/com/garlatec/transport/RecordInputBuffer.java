// Stand-in for the maker's record input buffer (transport library).
package com.garlatec.transport;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads frames {length:i32, body} from a stream; a body longer than the capacity is refused. */
public class RecordInputBuffer {
    private final DataInputStream in;
    private final int capacity;

    public RecordInputBuffer(InputStream in, int capacity, boolean direct, int major, int minor) {
        this.in = in == null ? null : new DataInputStream(in);
        this.capacity = capacity;
    }

    /** The next frame's body, or null at the end of the stream (or with no stream). */
    public byte[] next() throws IOException {
        if (in == null) {
            return null;
        }
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        if (length < 0 || length > capacity) {
            throw new IOException("record of " + length + " bytes, buffer holds " + capacity);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return body;
    }
}
