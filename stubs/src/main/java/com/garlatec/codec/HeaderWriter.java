// Stand-in for the management platform's packet header writer: the packet type as the i32 before 'end'.
package com.garlatec.codec;

public final class HeaderWriter {

	private HeaderWriter() {
	}

	/** Writes type big-endian into buf[end-4 .. end-1] and returns end. */
	public static int write(int type, byte[] buf, int end) {
		buf[end - 4] = (byte) (type >>> 24);
		buf[end - 3] = (byte) (type >>> 16);
		buf[end - 2] = (byte) (type >>> 8);
		buf[end - 1] = (byte) type;
		return end;
	}
}
