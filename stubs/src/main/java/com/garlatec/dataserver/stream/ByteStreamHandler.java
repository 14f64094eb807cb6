// Stand-in for the maker's record stream reader (data server library).
package com.garlatec.dataserver.stream;

import com.garlatec.util.io.FileSource;
import com.garlatec.util.io.ReadTimeoutException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads a source as frames {length:i32, body} and hands each body to processBytes. A source that ends inside a
 * frame or holds a negative length is an IOException.
 */
public abstract class ByteStreamHandler {
    private DataInputStream in;

    /** Handles one frame; true when the handler waited for its consumer before returning. */
    public abstract boolean processBytes(byte[] buf, int offset, int length) throws Exception;

    /**
     * Reads the source to its end. With a timeout above 0 (ms), a frame that takes longer than that to be handled
     * ends the read with a ReadTimeoutException, unless the handler was waiting for its consumer.
     */
    public void read(FileSource source, int timeout, boolean keepOpen) throws Exception {
        in = new DataInputStream(source.open());
        try {
            while (true) {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException e) {
                    return;
                }
                if (length < 0) {
                    throw new IOException("bad record length " + length + " in " + source.getName());
                }
                byte[] body = new byte[length];
                in.readFully(body);
                long start = System.currentTimeMillis();
                boolean waited = processBytes(body, 0, length);
                if (timeout > 0 && !waited && System.currentTimeMillis() - start > timeout) {
                    throw new ReadTimeoutException("record of " + source.getName() + " took over " + timeout + " ms");
                }
            }
        } finally {
            if (!keepOpen) {
                close();
            }
        }
    }

    public void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
