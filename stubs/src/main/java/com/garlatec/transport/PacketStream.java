// Stand-in for the management platform's packet stream: a codec buffer that a packet is encoded into, or whose
// input stream a packet is read from (on demand, never ahead, so the bytes after a packet stay in the socket).
package com.garlatec.transport;

import com.garlatec.codec.PacketBuffer;

import java.io.InputStream;

public class PacketStream extends PacketBuffer {

	public PacketStream(InputStream input, int capacity, boolean bigEndian, int alignment, int intSize) {
		super(input, capacity, bigEndian, alignment, intSize);
	}

	public byte[] getBuffer() {
		return getBytes();
	}
}
