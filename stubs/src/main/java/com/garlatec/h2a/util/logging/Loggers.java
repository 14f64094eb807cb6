// Stand-in for the platform's logger holder (maker's platform library).
package com.garlatec.h2a.util.logging;

public final class Loggers implements BaseLoggers {
    public static final org.apache.log4j.Logger dummyLogger = org.apache.log4j.Logger.getLogger("com.garlatec.dummy");

    private Loggers() {
    }
}
