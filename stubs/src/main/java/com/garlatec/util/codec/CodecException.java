// Stand-in for the maker's platform library (util.codec): an attribute record could not be read.
package com.garlatec.util.codec;

import com.garlatec.util.exception.ApplicationException;

public class CodecException extends ApplicationException {
    public CodecException(String message) {
        super(message);
    }
}
