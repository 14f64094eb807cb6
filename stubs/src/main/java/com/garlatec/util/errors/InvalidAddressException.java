// Stand-in for the maker's platform library: text that is not a valid network address.
package com.garlatec.util.errors;

public class InvalidAddressException extends IllegalArgumentException {
    public InvalidAddressException(String message) {
        super(message);
    }
}
