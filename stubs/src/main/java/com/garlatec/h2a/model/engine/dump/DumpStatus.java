// Stand-in for the maker's engine model (h2a.model.engine.dump): state of the engine's traffic capture.
package com.garlatec.h2a.model.engine.dump;

public enum DumpStatus {
    EMPTY(0), RUNNING(1), DUMP_READY(2), TRANSFER(3);

    private final int statusValue;

    DumpStatus(int statusValue) {
        this.statusValue = statusValue;
    }

    /** The number the engine reports for this state in a capture status reply. */
    public int getStatusValue() {
        return statusValue;
    }
}
