// Stand-in for the management platform's codec byte buffer: a growable big-endian byte array that packets are
// encoded into (and, for PacketStream, read from an input stream).
package com.garlatec.codec;

import java.io.InputStream;
import java.util.Arrays;

public class PacketBuffer {

	private final InputStream input;
	private byte[] bytes;
	private int length;

	/** input may be null (encoding only); the buffer is big-endian with 4-byte aligned values. */
	public PacketBuffer(InputStream input, int capacity, boolean bigEndian, int alignment, int intSize) {
		this.input = input;
		this.bytes = new byte[Math.max(capacity, 16)];
	}

	public InputStream getInput() {
		return input;
	}

	public void reset() {
		length = 0;
	}

	/** Appends n bytes to the buffer and returns the array they are in (at getLength() - n). */
	public byte[] reserve(int n) {
		if (length + n > bytes.length) {
			bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, length + n));
		}
		length += n;
		return bytes;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void writeInt(int value) {
		byte[] b = reserve(4);
		b[length - 4] = (byte) (value >>> 24);
		b[length - 3] = (byte) (value >>> 16);
		b[length - 2] = (byte) (value >>> 8);
		b[length - 1] = (byte) value;
	}

	/** Appends the bytes, zero padded to a multiple of 4. */
	public void writePadded(byte[] data) {
		int padded = (data.length + 3) & ~3;
		byte[] b = reserve(padded);
		System.arraycopy(data, 0, b, length - padded, data.length);
		Arrays.fill(b, length - padded + data.length, length, (byte) 0);
	}
}
