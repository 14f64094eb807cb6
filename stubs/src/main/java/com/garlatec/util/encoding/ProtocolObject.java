// Stand-in for the maker's platform library: a typed attribute record, same format as AttributeBuilder.
package com.garlatec.util.encoding;

public class ProtocolObject extends AttributeBuilder {
    public ProtocolObject(int capacity) {
        super(capacity);
    }

    public static ProtocolObject create(int capacity) {
        return new ProtocolObject(capacity);
    }
}
