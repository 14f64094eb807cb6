// Stand-in for the management server's record state values (maker's platform library).
package com.garlatec.h2a.mgtserver.db;

public enum RecordState {
    UNKNOWN, STORED
}
