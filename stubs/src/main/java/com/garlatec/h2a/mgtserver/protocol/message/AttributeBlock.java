// Stand-in for the management platform's message attribute encoding: the one class of the attribute block
// format, big-endian: blockType:i32, then tag:i32, kind:i32, value to the end; kind 1 i32, 2 string
// (len:i32 + UTF-8 + zero pad to 4), 3 bytes (len:i32 + bytes + pad), 4 i64, 5 boolean (i32).
package com.garlatec.h2a.mgtserver.protocol.message;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AttributeBlock {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public AttributeBlock(int blockType) {
		writeInt(blockType);
	}

	public AttributeBlock add(int tag, int value) {
		head(tag, 1);
		writeInt(value);
		return this;
	}

	public AttributeBlock add(int tag, String value) {
		head(tag, 2);
		writeData(value.getBytes(StandardCharsets.UTF_8), 0, value.getBytes(StandardCharsets.UTF_8).length);
		return this;
	}

	public AttributeBlock add(int tag, byte[] value, int offset, int length) {
		head(tag, 3);
		writeData(value, offset, length);
		return this;
	}

	public AttributeBlock add(int tag, long value) {
		head(tag, 4);
		writeInt((int) (value >>> 32));
		writeInt((int) value);
		return this;
	}

	public AttributeBlock add(int tag, boolean value) {
		head(tag, 5);
		writeInt(value ? 1 : 0);
		return this;
	}

	public byte[] toBytes() {
		return out.toByteArray();
	}

	public MgmtMessage toMessage() {
		byte[] b = toBytes();
		return new MgmtMessage(b, 0, b.length);
	}

	private void head(int tag, int kind) {
		writeInt(tag);
		writeInt(kind);
	}

	private void writeInt(int v) {
		byte[] b = new byte[4];
		putInt(b, 0, v);
		out.write(b, 0, 4);
	}

	private void writeData(byte[] data, int offset, int length) {
		writeInt(length);
		out.write(data, offset, length);
		out.write(new byte[(4 - (length & 3)) & 3], 0, (4 - (length & 3)) & 3);
	}

	static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	static int getInt(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}

	/** The block type of a block. */
	public static int getType(byte[] b, int offset, int length) {
		return length >= 4 ? getInt(b, offset) : 0;
	}

	/** Parses a block into {Integer tag, value} pairs; values are Integer, String, byte[], Long or Boolean. */
	public static List<Object[]> parse(byte[] b, int offset, int length) {
		List<Object[]> list = new ArrayList<>();
		int end = offset + length;
		int p = offset + 4;
		while (p + 8 <= end) {
			int tag = getInt(b, p);
			int kind = getInt(b, p + 4);
			p += 8;
			Object value;
			if (kind == 1 || kind == 5) {
				int v = getInt(b, p);
				value = kind == 1 ? (Object) v : (Object) (v != 0);
				p += 4;
			} else if (kind == 4) {
				value = ((long) getInt(b, p) << 32) | (getInt(b, p + 4) & 0xffffffffL);
				p += 8;
			} else if (kind == 2 || kind == 3) {
				int len = getInt(b, p);
				if (len < 0 || p + 4 + len > end) {
					throw new IllegalArgumentException("bad attribute length " + len + " for tag " + tag);
				}
				value = kind == 2 ? new String(b, p + 4, len, StandardCharsets.UTF_8)
						: java.util.Arrays.copyOfRange(b, p + 4, p + 4 + len);
				p += 4 + ((len + 3) & ~3);
			} else {
				throw new IllegalArgumentException("unknown attribute kind " + kind + " for tag " + tag);
			}
			list.add(new Object[] {tag, value});
		}
		return list;
	}
}
