// Stand-in for the maker's XDR record decoder (log library).
package com.garlatec.h2a.log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/** Checks a frame body as an XDR record and hands it to an H2aLog: status 0, 1 when it is no record, -1 for null. */
public class XdrDecoder {
    public void decode(byte[] body, H2aLog log) {
        if (body == null) {
            log.set(null, -1);
            return;
        }
        try {
            new XdrRecordBuilder().load(ByteBuffer.wrap(body));
            log.set(body, 0);
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            log.set(null, 1);
        }
    }
}
