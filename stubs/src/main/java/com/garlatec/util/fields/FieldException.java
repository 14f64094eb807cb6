// Stand-in for the platform's field codec error (maker's platform library).
package com.garlatec.util.fields;

public class FieldException extends Exception {
    public FieldException(String message) {
        super(message);
    }
}
