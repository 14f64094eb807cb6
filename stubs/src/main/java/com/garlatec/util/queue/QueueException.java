// Stand-in for the platform's queue error (maker's platform library).
package com.garlatec.util.queue;

import java.io.IOException;

public class QueueException extends IOException {
    public QueueException(String message) {
        super(message);
    }
}
