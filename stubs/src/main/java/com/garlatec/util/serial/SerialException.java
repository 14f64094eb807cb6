// Stand-in for the platform's serialisation error (maker's platform library).
package com.garlatec.util.serial;

import java.io.IOException;

public class SerialException extends IOException {
    public SerialException(String message) {
        super(message);
    }
}
