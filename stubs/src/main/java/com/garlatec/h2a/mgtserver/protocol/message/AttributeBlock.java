// Stand-in for the management platform's message attribute reader. A message's attribute block is written by
// com.garlatec.util.encoding.AttributeBuilder (entries tag:u16, length:i32, value); this reads it back.
package com.garlatec.h2a.mgtserver.protocol.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AttributeBlock {

	private AttributeBlock() {
	}

	static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	/** The value bytes as a big-endian number (1 to 8 bytes). */
	public static long toNumber(byte[] value) {
		long n = 0;
		for (byte b : value) {
			n = (n << 8) | (b & 0xff);
		}
		return value.length == 4 ? (int) n : n;
	}

	/** Parses a block into {Integer tag, byte[] value} pairs, in order. */
	public static List<Object[]> parse(byte[] b, int offset, int length) {
		List<Object[]> list = new ArrayList<>();
		int end = offset + length;
		int p = offset;
		while (p + 6 <= end) {
			int tag = ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
			int len = ((b[p + 2] & 0xff) << 24) | ((b[p + 3] & 0xff) << 16) | ((b[p + 4] & 0xff) << 8) | (b[p + 5] & 0xff);
			p += 6;
			if (len < 0 || p + len > end) {
				throw new IllegalArgumentException("bad attribute length " + len + " for tag " + tag);
			}
			list.add(new Object[] {tag, Arrays.copyOfRange(b, p, p + len)});
			p += len;
		}
		return list;
	}
}
