// Stand-in for the platform's message input stream (maker's platform library): big-endian, no read-ahead.
package com.garlatec.transport;

import java.io.DataInputStream;
import java.io.InputStream;

public class MessageInputStream extends DataInputStream {
    public MessageInputStream(InputStream in) {
        super(in);
    }
}
