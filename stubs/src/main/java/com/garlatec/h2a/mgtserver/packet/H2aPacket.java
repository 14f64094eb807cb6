// Stand-in for the management platform's H2A packet: a command (type), a request id and indexed parameters.
// Wire format (both directions): type:i32, requestId:i32, count:i32, count x (index:i32, kind:i32, value),
// written and read by com.garlatec.codec.ArgumentEncoder / com.garlatec.transport.PacketCodec.
package com.garlatec.h2a.mgtserver.packet;

public class H2aPacket {

	public int command;
	private final PacketBuffer body;

	public H2aPacket(int type, int requestId) {
		this(type, requestId, null);
	}

	public H2aPacket(int type, int requestId, Object[] parameters) {
		this(type, new PacketBuffer(requestId, parameters));
	}

	public H2aPacket(int type, PacketBuffer body) {
		this.command = type;
		this.body = body;
	}

	public H2aPacket(int type, CommandParameter[] parameters) {
		this(type, new PacketBuffer());
		for (CommandParameter p : parameters) {
			body.add(p);
		}
	}

	public int getType() {
		return command;
	}

	public int getRequestId() {
		return body.getRequestId();
	}

	public int getId() {
		return getRequestId();
	}

	public CommandParameter getParameter(int i) {
		return body.getParameters().get(i);
	}

	public int getParameterCount() {
		return body.getParameters().size();
	}

	public PacketBuffer getArguments() {
		return body;
	}

	@Override
	public String toString() {
		return "H2aPacket[" + command + ", id " + getRequestId() + ", " + body.getParameters() + "]";
	}
}
