// Stand-in for the maker's record decoder (util.encoding): reads the entries that AttributeBuilder writes
// (tag:u16, length:i32, value) and hands each one to a handler.
package com.garlatec.util.encoding;

public class RecordCodec {
    public interface Handler {
        void attribute(int tag, byte[] buf, int offset, int length);
    }

    public static RecordCodec forEncoding(Encoding encoding) {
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
}
