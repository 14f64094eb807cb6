// Stand-in for the management platform's socket adapter: the management channel of one management socket.
package com.garlatec.adapter.mgt;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.remote.ChannelException;
import com.garlatec.h2a.mgtserver.service.api.ManagementConnection;
import com.garlatec.transport.DataInput;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketManagementConnection implements ManagementConnection {

	private final OutputStream output;

	public SocketManagementConnection(Socket socket) throws ChannelException {
		try {
			output = socket.getOutputStream();
		} catch (IOException e) {
			throw new ChannelException("no management channel on " + socket, e);
		}
	}

	public MgmtMessage readMessage(DataInput input, int kind) throws IOException {
		return MgmtMessage.readFrame(input, kind);
	}

	public void writeMessage(MgmtMessage message) throws IOException {
		message.writeFrame(output, MgmtMessage.ANSWER);
	}
}
