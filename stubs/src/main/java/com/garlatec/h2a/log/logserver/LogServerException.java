// Stand-in for the maker's log server client exception (log library).
package com.garlatec.h2a.log.logserver;

public class LogServerException extends Exception {
    public LogServerException(Throwable cause, String message) { super(message, cause); }
    public LogServerException(String message) { super(message); }
    public LogServerException(Throwable cause) { super(cause); }
}
