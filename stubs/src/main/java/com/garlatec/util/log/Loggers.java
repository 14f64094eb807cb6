// Stand-in for the maker's logger registry (utility library).
package com.garlatec.util.log;

import org.apache.log4j.Logger;

public final class Loggers {
    public static final Logger SIMULATION = Logger.getLogger("simulation");
    public static final Logger GENERAL = Logger.getLogger("general");
}
