// Stand-in for the platform's address parse error (maker's platform library).
package com.garlatec.util.parse;

import java.io.IOException;

public class AddressFormatException extends IOException {
    public AddressFormatException(String message) {
        super(message);
    }
}
