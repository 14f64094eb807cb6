// Stand-in for the maker's platform library (util.encoding): error while building an encoded record.
package com.garlatec.util.encoding;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncodingException(Throwable cause) {
        super(cause);
    }
}
