// Stand-in for the platform's record decoding error (maker's platform library).
package com.garlatec.util.encoding;

import com.garlatec.util.queue.QueueException;

public class DecodingException extends QueueException {
    public DecodingException(String message) {
        super(message);
    }
}
