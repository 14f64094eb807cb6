// Stand-in for the maker's validation library: a value that is not valid.
package com.garlatec.validation;

public class InvalidValueException extends Exception {
    public InvalidValueException(String message) {
        super(message);
    }
}
