// Stand-in for the maker's platform library (util.exception): unchecked failure of an application operation.
package com.garlatec.util.exception;

public class ApplicationException extends RuntimeException {
    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
