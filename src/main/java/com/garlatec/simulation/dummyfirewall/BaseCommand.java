package com.garlatec.simulation.dummyfirewall;

import com.garlatec.dataserver.events.DataEvent;
import com.garlatec.dataserver.events.LinkEvent;
import com.garlatec.h2a.mgtserver.tools.dummy.ClusterNodeId;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNode;
import com.garlatec.h2a.log.XdrRecordBuilder;
import com.garlatec.h2a.log.logserver.LogServerException;
import com.garlatec.h2a.util.Ipv4Value;
import com.garlatec.h2a.version.NodeVersion;
import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.Connection;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.Simulation;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.util.net.IpAddress;

import org.apache.log4j.Logger;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A simulated firewall's client connection to the log server. connect() opens it (with the hello
 * of LogSender2 first when the channel is to be opened) and starts a raw stream: every byte
 * written to getStream() up to finish() is the firewall's log data. The connection leaves from
 * the originator address when that is a loopback address.
 */
public class BaseCommand implements ConfigHandler, Cloneable {
	/** Frame kinds of the log channel: the hello, and the start of a raw stream. */
	static final int HELLO = 1;
	static final int RAW = 5;
	/** Frame kind that opens a data link of a queue: {6, queue type, mode} -> {object id}; then link events. */
	static final int LINK = 6;
	private static final int TIMEOUT = 10000;
	private static final int GENERATED_RECORDS = 10;

	private static NodeVersion nodeVersion;

	protected Logger logger = Logger.getLogger(BaseCommand.class);

	protected final Simulation simulation;
	private DummyNode manager = new DummyNode(0, 0);
	private String logServer = SimulationTemplates.logServerAddress.getValue();
	private int port = SimulationTemplates.logServerPort.getValue();
	private boolean openChannel;
	private IpAddress originator;
	private StringBuilder output = new StringBuilder();
	private String status = "";
	private Socket socket;
	private DataOutputStream stream;
	private DataInputStream input;
	private int queueType, mode, objectId;
	private boolean blocking;

	public BaseCommand(Simulation simulation) {
		this.simulation = simulation;
	}

	public BaseCommand(Connection connection) {
		this((Simulation) null);
	}

	/** A data link of the given queue to the log server, for a node of the engine, which closes it when it stops. */
	public BaseCommand(DummyEngine engine, int queueType, SimulationHost owner) {
		this(DummyEngine.getSimulation());
		this.queueType = queueType;
		if (engine != null)
			engine.addLink(this);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Blocking: nextEvent waits for the peer without a time limit. */
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/** Opens the data link; the log server answers the object id of the link. */
	public void prepare() throws IOException {
		close();
		socket = new Socket();
		socket.connect(new InetSocketAddress(logServer, port), TIMEOUT);
		socket.setSoTimeout(blocking ? 0 : TIMEOUT);
		stream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		stream.writeByte(LINK);
		stream.writeInt(queueType);
		stream.writeInt(mode);
		stream.flush();
		input = new DataInputStream(socket.getInputStream());
		objectId = input.readInt();
	}

	public int getObjectId() {
		return objectId;
	}

	public LinkEvent nextEvent() throws IOException {
		return LinkEvent.read(input);
	}

	public void send(DataEvent event, boolean flush) throws IOException {
		event.write(stream);
		if (flush) {
			flush();
		}
	}

	public void flush() throws IOException {
		stream.flush();
	}

	public static void setNodeVersion(NodeVersion version) {
		nodeVersion = version;
	}

	public DummyNode getManager() {
		return manager;
	}

	public void setLogServer(String logServer) {
		this.logServer = logServer;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setOpenChannel(boolean openChannel) {
		this.openChannel = openChannel;
	}

	public void setOriginator(IpAddress originator) {
		this.originator = originator;
	}

	public IpAddress getAddress() {
		return originator;
	}

	public StringBuilder getOutput() {
		return output;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** The status of the engine node this firewall stands for. */
	public void setStatus(byte nodeStatus) {
		setStatus("node status " + nodeStatus);
	}

	public void connect() throws IOException {
		close();
		socket = new Socket();
		if (originator != null && originator.toInetAddress().isLoopbackAddress()) {
			socket.bind(new InetSocketAddress(originator.toInetAddress(), 0));
		}
		socket.connect(new InetSocketAddress(logServer, port), TIMEOUT);
		socket.setSoTimeout(TIMEOUT);
		stream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		if (openChannel) {
			ClusterNodeId id = manager.getClusterNodeId();
			stream.writeByte(HELLO);
			stream.writeInt(LogSender2.CURRENT_VERSION);
			stream.writeInt(id.getNodeId());
			stream.writeInt(id.getClusterId());
			stream.writeInt(manager.getComponentId());
			stream.writeUTF(String.valueOf(manager.getVersion() != null ? manager.getVersion() : nodeVersion));
			stream.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int answer = in.readInt();
			in.readInt();
			if (answer != 0) {
				throw new IOException("log server refused the hello, status " + answer);
			}
		}
		stream.writeByte(RAW);
	}

	public OutputStream getStream() {
		return stream;
	}

	/** Ends the raw stream and waits until the log server has taken all of it. */
	public void finish() throws LogServerException {
		try {
			stream.flush();
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			while (in.read() >= 0) {
				// the server closes once it has the whole stream
			}
		} catch (IOException e) {
			throw new LogServerException(e, "log server did not take the stream");
		}
	}

	/** Closes the connection; a failure to close is only logged (BlacklistSender closes its link on every exit). */
	public void close() {
		Socket s = socket;
		socket = null;
		stream = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				logger.warn("close failed", e);
			}
		}
	}

	/**
	 * Sends generated XDR records from this firewall's originator as a raw stream; with dump, each
	 * record's message joins the output. False, with the error as status, when sending fails.
	 */
	public boolean sendRecords(boolean dump) {
		XdrRecordBuilder record = new XdrRecordBuilder();
		record.setNodeId(manager.getClusterNodeId().getNodeId());
		record.setSourceAddress(new Ipv4Value(originator == null ? 0 : originator.getValue()));
		try {
			connect();
			for (int i = 0; i < GENERATED_RECORDS; i++) {
				record.setTimestamp(System.currentTimeMillis());
				record.setMessage("simulator XDR log record seq " + record.getSequenceNumber());
				if (dump) {
					output.append(record.getMessage()).append('\n');
				}
				stream.write(record.toBytes());
			}
			finish();
			return true;
		} catch (IOException | LogServerException e) {
			logger.warn("sending records failed", e);
			setStatus(e.toString());
			return false;
		} finally {
			close();
		}
	}

	/** As the handler of a connection: sends generated records once. */
	@Override
	public void run() {
		sendRecords(false);
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public boolean isRunning() {
		return socket != null;
	}

	@Override
	public void start(SimulationHost host) {
		run();
	}

	@Override
	public void stop(SimulationHost host) {
		close();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		BaseCommand copy = (BaseCommand) super.clone();
		copy.manager = manager.copy();
		copy.output = new StringBuilder(output);
		copy.socket = null;
		copy.stream = null;
		return copy;
	}

	@Override
	public String toString() {
		return " " + manager.getName() + " id=" + manager.getClusterNodeId() + " component=" + manager.getComponentId()
				+ " version=" + manager.getVersion() + " logserver=" + logServer + ":" + port + " originator="
				+ originator + " openchannel=" + openChannel + " status=" + status + " output=" + output;
	}
}
