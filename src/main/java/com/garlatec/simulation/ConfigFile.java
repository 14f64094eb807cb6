package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.engine.protocol.EngineProtocol;
import com.garlatec.h2a.mgtserver.protocol.message.MessageSender;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.remote.ChannelException;
import com.garlatec.h2a.mgtserver.remote.ProtocolException;
import com.garlatec.h2a.mgtserver.service.api.ManagementChannel;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Socket;

/**
 * One connection to a simulated server: runs on its own thread and hands each request to the server's
 * {@link ConfigCommands#apply(ConfigFile)} until the peer closes the connection.
 */
public class ConfigFile implements Runnable {
	private final String name;
	private final ConfigCommands commands;
	private final Socket socket;
	private final SimulationItem item;

	public ConfigFile(String name, ConfigCommands commands, Socket socket, SimulationItem item, SimulationHost owner) {
		this.name = name;
		this.commands = commands;
		this.socket = socket;
		this.item = item;
	}

	public Socket getSocket() {
		return socket;
	}

	public SimulationItem getItem() {
		return item;
	}

	public String getThreadName() {
		return name + " " + socket.getLocalAddress().getHostAddress() + "<-" + socket.getRemoteSocketAddress();
	}

	public InputStream getInputStream() {
		try {
			return socket.getInputStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Sends each message as an unsolicited management frame on this connection. */
	public MessageSender getIoHandler() {
		return message -> message.writeFrame(socket.getOutputStream(), MgmtMessage.UNSOLICITED);
	}

	/** No management channel by default (MgtSession has one). */
	public ManagementChannel getManagementChannel() throws ChannelException {
		return null;
	}

	/** No engine protocol by default (IpsConnection has one). */
	public EngineProtocol getProtocol() throws ProtocolException {
		return null;
	}

	/** Reads and drops the next count bytes of the connection. */
	public void consume(long count) throws IOException {
		InputStream in = socket.getInputStream();
		byte[] buf = new byte[2048];
		while (count > 0) {
			int n = in.read(buf, 0, (int) Math.min(buf.length, count));
			if (n < 0)
				throw new EOFException("connection closed with " + count + " bytes left");
			count -= n;
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void run() {
		try {
			while (!socket.isClosed() && !socket.isInputShutdown()) {
				commands.apply(this);
			}
		} catch (EOFException ex) {
			commands.report(getThreadName() + " closed by peer");
		} catch (Exception ex) {
			commands.report(getThreadName() + " ended: " + ex);
			SimulationLoggers.mgtLogger.debug(getThreadName(), ex);
		} finally {
			close();
		}
	}

	@Override
	public String toString() {
		return name + "[" + item + "]";
	}
}
