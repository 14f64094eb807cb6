// Stand-in for the maker's decoded log record (log library).
package com.garlatec.h2a.log;

import java.nio.ByteBuffer;

/** Holds the last record read by a LogParser; status 0 = a record, -1 = none (end of the stream). */
public class H2aLog {
    private byte[] body;
    private int status = -1;
    private byte storageLevel;

    public void setStorageLevel(byte level) { storageLevel = level; }
    public int getStatus() { return status; }

    void set(byte[] body, int status) {
        this.body = body;
        this.status = status;
    }

    /** Copies the record into a builder. */
    public void exportTo(XdrRecordBuilder builder) {
        builder.load(ByteBuffer.wrap(body));
    }
}
