// Stand-in for the platform's field writer (maker's platform library): writes util.encoding.AttributeBuilder
// entries (tag:u16, length:i32, value) in place into a given array.
package com.garlatec.util.fields;

public class FieldWriter {
    private final byte[] array;
    private int position;

    private FieldWriter(byte[] array) {
        this.array = array;
    }

    public static FieldWriter wrap(FieldFormat format, byte[] array, int length) {
        return new FieldWriter(array);
    }

    public void reset() {
        position = 0;
    }

    public int position() {
        return position;
    }

    public byte[] array() {
        return array;
    }

    public void putByte(int tag, byte value) {
        array[position++] = (byte) (tag >> 8);
        array[position++] = (byte) tag;
        array[position++] = 0;
        array[position++] = 0;
        array[position++] = 0;
        array[position++] = 1;
        array[position++] = value;
    }
}
