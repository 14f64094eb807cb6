// Stand-in for the log server's protocol library: the log server answered a request with an error code.
package com.garlatec.dataserver.protocol;

public class ProtocolException extends Exception {
    private final long errorCode;
    private final int datatype;

    public ProtocolException(long errorCode, int datatype, String message) {
        super(message);
        this.errorCode = errorCode;
        this.datatype = datatype;
    }

    public long getErrorCode() {
        return errorCode;
    }

    /** The datatype (channel) the error is about. */
    public int getDatatype() {
        return datatype;
    }
}
