// Stand-in for the maker's log record parser (transport library).
package com.garlatec.transport;

import com.garlatec.errors.SimulationException;
import com.garlatec.h2a.log.H2aLog;
import com.garlatec.h2a.log.XdrDecoder;

import java.io.IOException;

/** Reads the records of a RecordInputBuffer through an XdrDecoder into an H2aLog. */
public class LogParser {
    private final XdrDecoder decoder;
    private final RecordInputBuffer buffer;

    private LogParser(XdrDecoder decoder, RecordInputBuffer buffer) {
        this.decoder = decoder;
        this.buffer = buffer;
    }

    public static LogParser create(H2aLog log, XdrDecoder decoder, RecordInputBuffer buffer) throws SimulationException {
        if (log == null || decoder == null || buffer == null) {
            throw new SimulationException("log parser needs a log, a decoder and a buffer");
        }
        return new LogParser(decoder, buffer);
    }

    /** Reads the next record into log; at the end of the stream the log's status is -1. */
    public void readInto(H2aLog log, boolean first) throws IOException {
        decoder.decode(buffer.next(), log);
    }
}
