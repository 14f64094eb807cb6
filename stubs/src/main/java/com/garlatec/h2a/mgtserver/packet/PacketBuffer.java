// Stand-in for the management platform's packet body: the request id and the parameters of a packet.
package com.garlatec.h2a.mgtserver.packet;

import java.util.ArrayList;
import java.util.List;

public class PacketBuffer {

	private int requestId;
	private final List<CommandParameter> parameters = new ArrayList<>();

	public PacketBuffer() {
	}

	public PacketBuffer(int requestId, Object[] values) {
		this.requestId = requestId;
		for (int i = 0; values != null && i < values.length; i++) {
			parameters.add(new CommandParameter(i, values[i]));
		}
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public List<CommandParameter> getParameters() {
		return parameters;
	}

	public void add(CommandParameter parameter) {
		parameters.add(parameter);
	}
}
