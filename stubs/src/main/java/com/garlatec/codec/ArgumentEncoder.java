// Stand-in for the management platform's packet argument codec. The one class of the packet body format:
// requestId:i32, count:i32, count x (index:i32, kind:i32, value); kind 1 = i32, kind 2 = len:i32 (-1 = null)
// + UTF-8 bytes zero padded to 4. Both the engine and the stand-in management client use it.
package com.garlatec.codec;

import com.garlatec.h2a.mgtserver.packet.CommandParameter;
import com.garlatec.h2a.mgtserver.packet.PacketHeader;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ArgumentEncoder {

	private final PacketBuffer buffer;

	protected ArgumentEncoder(PacketBuffer buffer) {
		this.buffer = buffer;
	}

	public static ArgumentEncoder create(com.garlatec.h2a.mgtserver.packet.PacketBuffer body, PacketHeader header,
			PacketBuffer buffer) {
		return new ArgumentEncoder(buffer);
	}

	/** Appends the body to the buffer. */
	public void encode(com.garlatec.h2a.mgtserver.packet.PacketBuffer body) {
		write(body, buffer);
	}

	public static void write(com.garlatec.h2a.mgtserver.packet.PacketBuffer body, PacketBuffer out) {
		out.writeInt(body.getRequestId());
		out.writeInt(body.getParameters().size());
		for (CommandParameter p : body.getParameters()) {
			out.writeInt(p.mIndex);
			out.writeInt(p.mKind);
			if (p.mKind == CommandParameter.INT) {
				out.writeInt(p.mValue.mIntVal);
			} else if (p.mValue.mStringVal == null) {
				out.writeInt(-1);
			} else {
				byte[] text = p.mValue.mStringVal.getBytes(StandardCharsets.UTF_8);
				out.writeInt(text.length);
				out.writePadded(text);
			}
		}
	}

	/** Reads a body (after the type) into the given one. */
	public static void read(DataInputStream in, com.garlatec.h2a.mgtserver.packet.PacketBuffer body) throws IOException {
		body.setRequestId(in.readInt());
		int count = in.readInt();
		if (count < 0 || count > 10000) {
			throw new IOException("bad parameter count " + count);
		}
		for (int i = 0; i < count; i++) {
			int index = in.readInt();
			int kind = in.readInt();
			Object value;
			if (kind == CommandParameter.INT) {
				value = in.readInt();
			} else if (kind == CommandParameter.STRING) {
				int len = in.readInt();
				if (len < 0) {
					value = null;
				} else {
					byte[] text = new byte[(len + 3) & ~3];
					in.readFully(text);
					value = new String(text, 0, len, StandardCharsets.UTF_8);
				}
			} else {
				throw new IOException("unknown parameter kind " + kind);
			}
			body.add(new CommandParameter(index, value));
		}
	}
}
