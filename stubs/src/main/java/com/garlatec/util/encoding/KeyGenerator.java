// Stand-in for the platform's record key writer (maker's platform library): copies the key fields of the record
// loaded in a codec into a builder.
package com.garlatec.util.encoding;

public class KeyGenerator {
    private final RecordCodec codec;
    private final int[] keyFields;

    public KeyGenerator(RecordCodec codec, int[] keyFields) {
        this.codec = codec;
        this.keyFields = keyFields;
    }

    public void writeKey(AttributeBuilder builder) throws DecodingException {
        for (int tag : keyFields) {
            byte[] v = codec.getBytes(codec.indexOf(tag));
            if (v == null) throw new DecodingException("key field " + tag + " missing");
            builder.putBytes(tag, v);
        }
    }
}
