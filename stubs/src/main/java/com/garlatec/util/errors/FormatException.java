// Stand-in for the platform's format error (maker's platform library).
package com.garlatec.util.errors;

public class FormatException extends ConfigFileException {
    public FormatException(String message) {
        super(message);
    }
}
