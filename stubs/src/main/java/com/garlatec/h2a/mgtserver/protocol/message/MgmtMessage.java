// Stand-in for the maker's management protocol library: one management message, an attribute record
// (util.encoding.AttributeBuilder format) carried in a 10000/10001 frame.
package com.garlatec.h2a.mgtserver.protocol.message;

import java.util.Arrays;

public class MgmtMessage {
    private final byte[] data;

    public MgmtMessage(byte[] data, int offset, int length) {
        this.data = Arrays.copyOfRange(data, offset, offset + length);
    }

    public byte[] getBytes() {
        return data;
    }

    public int getLength() {
        return data.length;
    }

    /** True only for a message resolved to a request type. */
    public boolean isRequest() {
        return false;
    }

    /** True only for a message resolved to an FB command (FBCommandResolver). */
    public boolean isCommand() {
        return false;
    }
}
