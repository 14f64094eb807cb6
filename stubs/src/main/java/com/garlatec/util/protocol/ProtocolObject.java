// Stand-in for the maker's platform library (util.protocol): builds the attribute block of a management message
// (the format of h2a.mgtserver.protocol.message.AttributeBlock, which MgmtMessage reads).
package com.garlatec.util.protocol;

import com.garlatec.h2a.mgtserver.protocol.message.AttributeBlock;

public class ProtocolObject {
    private final AttributeBlock block = new AttributeBlock(0);
    private int type;

    public static ProtocolObject create(int capacity) {
        return new ProtocolObject();
    }

    public void setType(int type) {
        this.type = type;
    }

    public ProtocolObject put(int tag, int value) {
        block.add(tag, value);
        return this;
    }

    public ProtocolObject put(int tag, boolean value) {
        block.add(tag, value);
        return this;
    }

    public ProtocolObject put(int tag, String value) {
        block.add(tag, value);
        return this;
    }

    public ProtocolObject put(int tag, byte[] value, int offset, int length) {
        block.add(tag, value, offset, length);
        return this;
    }

    public ProtocolObject putLong(int tag, long value) {
        block.add(tag, value);
        return this;
    }

    /** The block, its type first; a new array per call. */
    public byte[] getBytes() {
        byte[] bytes = block.toBytes();
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) (type >>> (24 - 8 * i));
        }
        return bytes;
    }

    public int getLength() {
        return block.toBytes().length;
    }
}
