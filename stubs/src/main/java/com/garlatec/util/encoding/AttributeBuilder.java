// Stand-in for the maker's platform library (util.encoding): builder of tagged attribute records.
// Format of one entry (big-endian): tag:u16, length:i32, value bytes. Numbers are written in their Java width,
// strings in UTF-8, booleans as one byte, a flag with no value. Nested records are entries whose value holds entries.
package com.garlatec.util.encoding;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AttributeBuilder {
    private byte[] data;
    private int length;
    private int type;

    public AttributeBuilder(int capacity) {
        data = new byte[Math.max(capacity, 16)];
    }

    public static AttributeBuilder create(int capacity) {
        return new AttributeBuilder(capacity);
    }

    public static AttributeBuilder allocate(int capacity) {
        return create(capacity);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void reset() {
        length = 0;
    }

    public void clear() {
        reset();
    }

    /** The backing array; entries fill its first size() bytes. */
    public byte[] array() {
        return data;
    }

    public byte[] getData() { return array(); }
    public byte[] getBytes() { return array(); }
    public byte[] getBuffer() { return array(); }

    public int size() {
        return length;
    }

    public int getLength() { return size(); }
    public int length() { return size(); }

    public int getOffset() {
        return 0;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }

    public byte[] toBytes() { return toByteArray(); }
    public byte[] encode() { return toByteArray(); }

    private void ensure(int extra) {
        if (length + extra > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + extra));
        }
    }

    private void header(int tag, int len) {
        if (tag < 0 || tag > 0xffff) {
            throw new EncodingException("tag out of range: " + tag);
        }
        ensure(6 + len);
        data[length++] = (byte) (tag >> 8);
        data[length++] = (byte) tag;
        for (int shift = 24; shift >= 0; shift -= 8) {
            data[length++] = (byte) (len >> shift);
        }
    }

    private AttributeBuilder number(int tag, long value, int width) {
        header(tag, width);
        for (int shift = (width - 1) * 8; shift >= 0; shift -= 8) {
            data[length++] = (byte) (value >> shift);
        }
        return this;
    }

    public AttributeBuilder putBytes(int tag, byte[] value, int offset, int len) {
        if (value == null) {
            throw new EncodingException("no value for tag " + tag);
        }
        header(tag, len);
        System.arraycopy(value, offset, data, length, len);
        length += len;
        return this;
    }

    public AttributeBuilder putBytes(int tag, byte[] value) {
        if (value == null) {
            throw new EncodingException("no value for tag " + tag);
        }
        return putBytes(tag, value, 0, value.length);
    }

    public AttributeBuilder putInt(int tag, int value) { return number(tag, value, 4); }
    public AttributeBuilder putLong(int tag, long value) { return number(tag, value, 8); }
    public AttributeBuilder putShort(int tag, short value) { return number(tag, value, 2); }
    public AttributeBuilder putByte(int tag, byte value) { return number(tag, value, 1); }
    public AttributeBuilder putBoolean(int tag, boolean value) { return number(tag, value ? 1 : 0, 1); }
    public AttributeBuilder putFloat(int tag, float value) { return number(tag, Float.floatToIntBits(value), 4); }
    public AttributeBuilder putDouble(int tag, double value) { return number(tag, Double.doubleToLongBits(value), 8); }
    public AttributeBuilder putTime(int tag, long millis) { return number(tag, millis, 8); }
    public AttributeBuilder putFlag(int tag) { header(tag, 0); return this; }

    public AttributeBuilder putString(int tag, String value) {
        if (value == null) {
            throw new EncodingException("no value for tag " + tag);
        }
        return putBytes(tag, value.getBytes(StandardCharsets.UTF_8));
    }

    // other names the callers use for the same entries
    public AttributeBuilder put(int tag, int value) { return putInt(tag, value); }
    public AttributeBuilder put(int tag, byte value) { return putByte(tag, value); }
    public AttributeBuilder put(int tag, boolean value) { return putBoolean(tag, value); }
    public AttributeBuilder put(int tag, String value) { return putString(tag, value); }
    public AttributeBuilder put(int tag, byte[] value) { return putBytes(tag, value); }
    public AttributeBuilder put(int tag, com.garlatec.util.net.IpAddress value) { return putBytes(tag, value.getBytes()); }
    public AttributeBuilder put(int tag, byte[] value, int offset, int len) { return putBytes(tag, value, offset, len); }
    public AttributeBuilder putValue(int tag, String value) { return putString(tag, value); }
    public AttributeBuilder putAddress(int tag, com.garlatec.util.net.IpAddress value) { return put(tag, value); }
    public AttributeBuilder add(int tag, int value) { return putInt(tag, value); }
    public AttributeBuilder add(int tag, boolean value) { return putBoolean(tag, value); }
    public AttributeBuilder add(int tag, String value) { return putString(tag, value); }
    public AttributeBuilder add(int tag, byte[] value, int offset, int len) { return putBytes(tag, value, offset, len); }
    public AttributeBuilder addInt(int tag, int value) { return putInt(tag, value); }
    public AttributeBuilder addData(int tag, long value) { return putLong(tag, value); }
    public AttributeBuilder addString(int tag, String value) { return putString(tag, value); }
    public AttributeBuilder addUnsigned(int tag, long value) { return putTime(tag, value); }
    public AttributeBuilder addNested(int tag, byte[] value, int offset, int len) { return putBytes(tag, value, offset, len); }
    public AttributeBuilder addList(int tag, byte[] value, int offset, int len) { return putNested(tag, value, offset, len); }
    public AttributeBuilder putSlice(int tag, byte[] value, int len) { return putBytes(tag, value, 0, len); }
    public AttributeBuilder putNested(int tag, byte[] value, int offset, int len) { return putBytes(tag, value, offset, len); }
    public AttributeBuilder putStructure(int tag, byte[] value, int offset, int len) { return putNested(tag, value, offset, len); }
    public AttributeBuilder putBlock(int tag, byte[] value, int offset, int len) { return putNested(tag, value, offset, len); }
    public AttributeBuilder putEncoded(int tag, byte[] value) { return putBytes(tag, value); }
    public AttributeBuilder putAddress(int tag, byte[] value) { return putBytes(tag, value); }
    public AttributeBuilder putString(int tag, byte[] value) { return putAddress(tag, value); }
    public AttributeBuilder putRawBytes(int tag, byte[] value) { return putBytes(tag, value); }
    public AttributeBuilder putBlob(int tag, byte[] value) { return putBytes(tag, value); }
    public AttributeBuilder putValue(int tag, byte[] value) { return putBytes(tag, value); }
    public AttributeBuilder putValue(int tag, long value) { return putLong(tag, value); }
    public AttributeBuilder putNumber(int tag, long value) { return putLong(tag, value); }
    public AttributeBuilder putCounter(int tag, int value) { return putInt(tag, value); }
    public AttributeBuilder putCounter(int tag, long value) { return putLong(tag, value); }
    public AttributeBuilder putUnsignedInt(int tag, int value) { return putInt(tag, value); }
    public AttributeBuilder putUnsignedLong(int tag, long value) { return putLong(tag, value); }
}
