// Stand-in for the platform's message output stream (maker's platform library): big-endian.
package com.garlatec.transport;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class MessageOutputStream extends DataOutputStream {
    public MessageOutputStream(OutputStream out) {
        super(out);
    }
}
