// Stand-in for the maker's platform logger holder of the management server side.
package com.garlatec.h2a.util.logging;

import org.apache.log4j.Logger;

public final class H2aLoggers implements BaseLoggers {
    public static final Logger mainLogger = Logger.getLogger("com.garlatec.h2a");

    private H2aLoggers() {
    }
}
