// Stand-in for the platform's monitor message buffer (maker's platform library): one frame `len:i32` + body,
// read from the stream on demand (never ahead) or built for writing.
package com.garlatec.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class MessageBuffer {
    private final InputStream in;
    private byte[] bytes;
    private int length;

    public MessageBuffer(InputStream in, int size, boolean input, int a, int b) {
        this.in = in;
        this.bytes = new byte[size];
    }

    public void reset() {
        length = 0;
    }

    public int getLength() {
        return length;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** Reads one frame from the stream; returns its body. */
    ByteBuffer readFrame() throws IOException {
        DataInputStream din = new DataInputStream(in);
        int len = din.readInt();
        if (len < 0) {
            throw new IOException("negative frame length " + len);
        }
        bytes = new byte[len + 4];
        ByteBuffer.wrap(bytes).putInt(len);
        din.readFully(bytes, 4, len);
        length = len + 4;
        return ByteBuffer.wrap(bytes, 4, len);
    }

    /** Stores one frame made of the given body. */
    void writeFrame(byte[] body) {
        bytes = ByteBuffer.allocate(body.length + 4).putInt(body.length).put(body).array();
        length = bytes.length;
    }
}
