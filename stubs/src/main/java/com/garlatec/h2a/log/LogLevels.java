// Stand-in for the maker's log level constants (log library).
package com.garlatec.h2a.log;

public enum LogLevels {
    INFO, WARNING, TEST_FAILED;

    public int intValue() { return ordinal() + 1; }
}
