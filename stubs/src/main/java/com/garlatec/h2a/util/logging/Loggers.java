// Stand-in for the platform's logger holder (maker's platform library).
package com.garlatec.h2a.util.logging;

public final class Loggers implements BaseLoggers {
    private Loggers() {
    }
}
