/*
 * Holds one reply, which is either an H2aPacket to encode or raw bytes to send unchanged, and
 * writes it to a stream. For a packet, writeTo builds a new PacketBuffer of the given size, writes
 * the header for the packet type, then encodes the arguments after it. A Response made with no
 * arguments writes nothing. When flush is true, the stream is flushed after the write.
 */
package com.garlatec.simulation.command;

import com.garlatec.codec.ArgumentEncoder;
import com.garlatec.codec.HeaderWriter;
import com.garlatec.codec.PacketBuffer;
import com.garlatec.errors.SimulationException;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;

import java.io.IOException;
import java.io.OutputStream;

public final class Response {

	private final H2aPacket packet;
	private final byte[] data;

	public Response() {
		packet = null;
		data = null;
	}
	
	public Response(H2aPacket packet) {
		this.packet = packet;
		data = null;
	}
	
	public Response(byte[] data) {
		packet = null;
		this.data = data;
	}
	
	public H2aPacket getPacket() {
		return packet;
	}
	public void writeTo(int bufferSize, OutputStream out, boolean flush) throws SimulationException, IOException {

		if (packet != null) {
			
			PacketBuffer buffer = new PacketBuffer(null, bufferSize, true,	4, 4);
			ArgumentEncoder gen = ArgumentEncoder.create(packet.getArguments(),null, buffer);
			buffer.reset();
			// The header goes into four reserved bytes. Its return value becomes the buffer
			// length, which the argument encoding then extends, so size covers both parts.
			buffer.setLength(HeaderWriter.write(packet.getType(), buffer.reserve(4), buffer.getLength()));

			gen.encode(packet.getArguments());
			int size = buffer.getLength();
			try {
				out.write(buffer.getBytes(), 0, size);
				if (flush)
					out.flush();
			} catch (SimulationException ioe) {
				throw ioe;
			}
			
		}
		
		if (data != null) {
			try {
				// Raw data goes out unchanged regardless of bufferSize.
				out.write(data,0,data.length);
				if (flush)
					out.flush();
			} catch (SimulationException ioe) {
				throw ioe;
			}
		}
		
	}
	
}
