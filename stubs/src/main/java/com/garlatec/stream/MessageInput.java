// Stand-in for the platform's message input (maker's platform library).
package com.garlatec.stream;

import com.garlatec.transport.MessageInputStream;

import java.io.InputStream;

public class MessageInput extends MessageInputStream {
    public MessageInput(InputStream in) {
        super(in);
    }
}
