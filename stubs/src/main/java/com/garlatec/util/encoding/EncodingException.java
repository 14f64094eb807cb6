// Stand-in for the maker's platform library (util.encoding): error while building or reading an encoded record
// (an application failure, as FBRecordHandler catches it for a record it cannot decode).
package com.garlatec.util.encoding;

import com.garlatec.util.exception.ApplicationException;

public class EncodingException extends ApplicationException {
    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
