// Stand-in for the maker's record decoder (util.encoding): reads the entries that AttributeBuilder writes
// (tag:u16, length:i32, value) and hands each one to a handler; or loads one record and reads its fields by
// position (the position of a field is its tag).
package com.garlatec.util.encoding;

import com.garlatec.util.net.IpAddress;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RecordCodec {
    public interface Handler {
        void attribute(int tag, byte[] buf, int offset, int length);
    }

    private final Map<Integer, byte[]> fields = new HashMap<>();

    public static RecordCodec forEncoding(Encoding encoding) {
        return new RecordCodec();
    }

    public static RecordCodec forSchema(RecordSchema schema) {
        return new RecordCodec();
    }

    public void decode(byte[] buf, int offset, int length, Handler handler) {
        int end = offset + length;
        int pos = offset;
        while (pos < end) {
            if (end - pos < 6) {
                throw new EncodingException("truncated entry header at " + pos);
            }
            int tag = (buf[pos] & 255) << 8 | buf[pos + 1] & 255;
            int len = (buf[pos + 2] & 255) << 24 | (buf[pos + 3] & 255) << 16 | (buf[pos + 4] & 255) << 8 | buf[pos + 5] & 255;
            pos += 6;
            if (len < 0 || len > end - pos) {
                throw new EncodingException("entry " + tag + " of " + len + " bytes overruns the record");
            }
            handler.attribute(tag, buf, pos, len);
            pos += len;
        }
    }

    public int indexOf(int tag) {
        return tag;
    }

    public void load(byte[] record) throws DecodingException {
        fields.clear();
        try {
            decode(record, 0, record.length, (tag, buf, off, len) -> fields.put(tag, Arrays.copyOfRange(buf, off, off + len)));
        } catch (EncodingException e) {
            throw new DecodingException(e.getMessage());
        }
    }

    /** The raw value of the loaded field, or null. */
    public byte[] getBytes(int position) {
        return fields.get(position);
    }

    private byte[] field(int position) throws DecodingException {
        byte[] v = fields.get(position);
        if (v == null) throw new DecodingException("no field " + position);
        return v;
    }

    public int getInt(int position) throws DecodingException {
        long v = 0;
        for (byte b : field(position)) v = (v << 8) | (b & 0xff);
        return (int) v;
    }

    public String getString(int position) throws DecodingException {
        return new String(field(position), StandardCharsets.UTF_8);
    }

    public IpAddress getIPAddressValue(int position) throws DecodingException {
        byte[] v = field(position);
        if (v.length != 4) throw new DecodingException("field " + position + " is not an IPv4 address");
        return new IpAddress(((v[0] & 0xff) << 24) | ((v[1] & 0xff) << 16) | ((v[2] & 0xff) << 8) | (v[3] & 0xff));
    }
}
