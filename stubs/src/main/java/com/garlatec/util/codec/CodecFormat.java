// Stand-in for the maker's platform library (util.codec): the record formats AttributeCodec reads.
package com.garlatec.util.codec;

public enum CodecFormat {
    /** The format util.encoding.AttributeBuilder writes: tag:u16, length:i32, value (big-endian). */
    DEFAULT
}
