// Stand-in for the management platform's packet codec: encodes a whole packet (with a header: type first) into a
// PacketStream, or decodes a packet body from the stream's input. The format is ArgumentEncoder's.
package com.garlatec.transport;

import com.garlatec.codec.ArgumentEncoder;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.packet.PacketBuffer;
import com.garlatec.h2a.mgtserver.packet.PacketHeader;

import java.io.DataInputStream;
import java.io.IOException;

public class PacketCodec {

	private final PacketHeader header;
	private final PacketStream stream;

	private PacketCodec(PacketHeader header, PacketStream stream) {
		this.header = header;
		this.stream = stream;
	}

	public static PacketCodec create(Object target, PacketHeader header, PacketStream stream) {
		return new PacketCodec(header, stream);
	}

	/** Appends the packet to the stream's buffer: its type when there is a header, then its body. */
	public void encode(H2aPacket packet) {
		if (header != null) {
			stream.writeInt(packet.getType());
		}
		ArgumentEncoder.write(packet.getArguments(), stream);
	}

	/** Reads a packet body (the type was read before) from the stream's input. */
	public void decode(PacketBuffer body) throws IOException {
		ArgumentEncoder.read(new DataInputStream(stream.getInput()), body);
	}
}
