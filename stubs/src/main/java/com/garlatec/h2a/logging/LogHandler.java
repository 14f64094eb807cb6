// Stand-in for the platform's log sink (maker's platform library).
package com.garlatec.h2a.logging;

public interface LogHandler {
    void log(String message);
}
