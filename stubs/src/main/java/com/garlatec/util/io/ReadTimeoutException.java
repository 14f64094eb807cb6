// Stand-in for the maker's read timeout exception (utility library).
package com.garlatec.util.io;

import java.io.IOException;

public class ReadTimeoutException extends IOException {
    public ReadTimeoutException(String message) { super(message); }
}
