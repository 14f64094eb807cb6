// Stand-in for the management platform's management message: an attribute block carried in a message frame.
// The one class of the frame format: kind:i32 (10000 answer, 10001 unsolicited), len:i32, then len bytes of
// attribute block (written by util.encoding.AttributeBuilder, read by AttributeBlock). Engine and stand-in management client both read and write frames here.
package com.garlatec.h2a.mgtserver.protocol.message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class MgmtMessage {

	public static final int ANSWER = 10000;
	public static final int UNSOLICITED = 10001;

	private final byte[] bytes;
	private List<Object[]> attributes;

	public MgmtMessage(byte[] data, int offset, int length) {
		bytes = Arrays.copyOfRange(data, offset, offset + length);
	}

	protected MgmtMessage(MgmtMessage message) {
		this(message.bytes, 0, message.bytes.length);
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int getLength() {
		return bytes.length;
	}

	/** True for a command the engine answers (set by MessageFilter's typed replies). */
	public boolean isRequest() {
		return false;
	}

	public boolean isCommand() {
		return false;
	}

	/** The attributes of the block: {Integer tag, byte[] value} in order. */
	public synchronized List<Object[]> getAttributes() {
		if (attributes == null) {
			attributes = AttributeBlock.parse(bytes, 0, bytes.length);
		}
		return attributes;
	}

	/** The value bytes of the first attribute with this tag, or null. */
	public byte[] getBytesValue(int tag) {
		for (Object[] a : getAttributes()) {
			if ((Integer) a[0] == tag) {
				return (byte[]) a[1];
			}
		}
		return null;
	}

	public int getIntValue(int tag, int defaultValue) {
		byte[] v = getBytesValue(tag);
		return v == null ? defaultValue : (int) AttributeBlock.toNumber(v);
	}

	public long getLongValue(int tag, long defaultValue) {
		byte[] v = getBytesValue(tag);
		return v == null ? defaultValue : AttributeBlock.toNumber(v);
	}

	public String getStringValue(int tag) {
		byte[] v = getBytesValue(tag);
		return v == null ? null : new String(v, StandardCharsets.UTF_8);
	}

	public Boolean getBooleanValue(int tag) {
		byte[] v = getBytesValue(tag);
		return v == null ? null : AttributeBlock.toNumber(v) != 0;
	}

	/** Writes this message as one frame of the given kind, under the lock of the output stream. */
	public void writeFrame(OutputStream out, int kind) throws IOException {
		byte[] frame = new byte[8 + bytes.length];
		AttributeBlock.putInt(frame, 0, kind);
		AttributeBlock.putInt(frame, 4, bytes.length);
		System.arraycopy(bytes, 0, frame, 8, bytes.length);
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}

	/** Reads the rest of a frame whose kind was read already. */
	public static MgmtMessage readFrame(DataInputStream in, int kind) throws IOException {
		int len = in.readInt();
		if (len < 0 || len > (16 << 20)) {
			throw new IOException("bad message length " + len + " in frame " + kind);
		}
		byte[] data = new byte[len];
		in.readFully(data);
		return new MgmtMessage(data, 0, len);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
		for (Object[] a : getAttributes()) {
			sb.append(a[0]).append(':').append(((byte[]) a[1]).length).append(' ');
		}
		return sb.append('}').toString();
	}
}
