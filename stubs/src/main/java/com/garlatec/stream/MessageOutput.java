// Stand-in for the platform's message output (maker's platform library).
package com.garlatec.stream;

import com.garlatec.transport.MessageOutputStream;

import java.io.OutputStream;

public class MessageOutput extends MessageOutputStream {
    public MessageOutput(OutputStream out) {
        super(out);
    }
}
