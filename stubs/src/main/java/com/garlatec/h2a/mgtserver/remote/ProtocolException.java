// Stand-in for the management server's remote protocol error (maker's platform library).
package com.garlatec.h2a.mgtserver.remote;

import java.io.IOException;

public class ProtocolException extends IOException {
    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
