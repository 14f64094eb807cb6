// Stand-in for the platform's unchecked wrapper of a checked error (maker's platform library).
package com.garlatec.util.errors;

public class WrappedException extends RuntimeException {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
