package com.garlatec.simulation.dummyfirewall;

import com.garlatec.dataserver.datadefinitions.DataDefinitionException;
import com.garlatec.dataserver.protocol.ProtocolException;
import com.garlatec.errors.SimulationException;
import com.garlatec.h2a.log.H2aLog;
import com.garlatec.net.tls.NetworkException;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.commands.GeneratorFactory;
import com.garlatec.transport.LogParser;
import com.garlatec.transport.RecordInputBuffer;
import com.garlatec.util.db.ByteSink;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The log channel of one simulated node to the log server: connection, hello, channel options, and one sender
 * per enabled datatype whose records go out on the datatype's channel.
 * <p>
 * Frames (big-endian): hello {1, version, node id, cluster id, component id, UTF node version} answered by
 * {status (0 = ok), accepted version}; options {2, count, count x channel} answered by {error code (0 = ok,
 * 7 = channel refused), channel}; record {3, channel, datatype, length, bytes}; data {4, min level, max level,
 * length, bytes}. Records and data get no answer.
 */
public class LogSender2 {
    public static final Logger LOGGER = Logger.getLogger("com.garlatec.simulation.logs");
    public static final Logger TRACE_LOGGER = Logger.getLogger("com.garlatec.simulation.logs.trace");
    public static final Logger ERROR_LOGGER = Logger.getLogger("com.garlatec.simulation.logs.error");
    public static boolean debug = false;

    static final int HELLO = 1;
    static final int OPTIONS = 2;
    static final int RECORD = 3;
    static final int DATA = 4;
    static final int CURRENT_VERSION = 3;
    static final int CONNECT_TIMEOUT = 5000;

    private final SimulationItem node;

    boolean connectRequested;
    boolean handshakeDone;
    boolean legacy;
    int protocolVersion;
    int retryCount;
    int handshakeFailures;
    H2aLog h2aLog;
    RecordInputBuffer xdrBuffer;
    LogParser xdrParser;
    /** The channels requested from the log server. */
    int[] options = new int[0];
    /** The refused datatypes: start skips them. */
    final Set<Integer> refusedDatatypes = ConcurrentHashMap.newKeySet();
    final List<LogSender> senders = new CopyOnWriteArrayList<LogSender>();
    /** The datatype each sender was started for (model 14 sends its type 14 as datatype 15). */
    private final Map<LogSender, Integer> startedFor = Collections.synchronizedMap(new IdentityHashMap<LogSender, Integer>());
    int[] sourceIds;

    private Socket socket;
    private DataOutputStream out;
    private DataInputStream in;
    private volatile boolean running;
    private volatile boolean zombie;
    private byte[] policy;

    LogSender2(SimulationItem node) {
        this.node = node;
        this.protocolVersion = CURRENT_VERSION;
        int id = node.getNodeDefinition().getNodeId();
        this.sourceIds = new int[]{id, node.getNodeDefinition().getComponentId(), id, node.getConfig().getClusterId()};
    }

    public static LogSender2 create(SimulationItem node) throws SimulationException, NetworkException {
        LogSender2 sender = new LogSender2(node);
        sender.connectRequested = true;
        sender.legacy = false;
        sender.schedule(new OpenChannelTask(sender), 0);
        return sender;
    }

    /**
     * The datatypes whose senders write to the given channel (LogSender.getChannel); 35, which also goes to
     * channel 100, is left out, since LogCategories adds it only with the monitoring template.
     */
    public static Set<Integer> datatypesFor(int channel) {
        Set<Integer> types = new HashSet<Integer>();
        switch (channel) {
            case 0:
            case 1:
            case 3:
            case 10:
            case 28:
            case 30:
            case 31:
            case 36:
                types.add(channel);
                break;
            case 100:
                for (int t : new int[]{8, 11, 12, 13, 14, 15, 16, 17, 18, 21, 22, 24, 25, 26, 27}) {
                    types.add(t);
                }
                break;
            default:
                break;
        }
        return types;
    }

    public SimulationItem getSimulationItem() {
        return node;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public int getMode() {
        return protocolVersion;
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public synchronized boolean isChannelOpen() {
        return isConnected() && handshakeDone;
    }

    public boolean isSending() {
        return running;
    }

    public boolean isRunning() {
        return running;
    }

    /** A zombie keeps sending after the node has started a new channel. */
    public boolean isBusy() {
        return zombie && running;
    }

    public boolean isPaused() {
        return false;
    }

    public void schedule(Runnable task, long delay) {
        node.getTimer().schedule(task, delay, false);
    }

    synchronized void openConnection() throws IOException, NetworkException {
        close();
        String host = SimulationTemplates.logServerAddress.getValue();
        int port = SimulationTemplates.logServerPort.getValue();
        Socket s = node.isTls() ? node.getSslContext().getSocketFactory().createSocket() : new Socket();
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        s.setSoTimeout(CONNECT_TIMEOUT);
        socket = s;
        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        in = new DataInputStream(s.getInputStream());
    }

    synchronized void performHandshake() throws IOException {
        out.writeByte(HELLO);
        out.writeInt(protocolVersion);
        out.writeInt(node.getNodeDefinition().getNodeId());
        out.writeInt(node.getConfig().getClusterId());
        out.writeInt(node.getNodeDefinition().getComponentId());
        out.writeUTF(String.valueOf(node.getConfig().getVersion()));
        out.flush();
        int status = in.readInt();
        int version = in.readInt();
        if (status != 0) {
            throw new IOException("log server refused the hello, status " + status);
        }
        if (version < protocolVersion) {
            protocolVersion = version;
        }
    }

    synchronized void requestChannelOptions() throws ProtocolException, IOException {
        if (protocolVersion < 3) {
            return;
        }
        out.writeByte(OPTIONS);
        out.writeInt(options.length);
        for (int channel : options) {
            out.writeInt(channel);
        }
        out.flush();
        int code = in.readInt();
        int channel = in.readInt();
        if (code != 0) {
            throw new ProtocolException(code, channel, "log server refused channel " + channel);
        }
    }

    /** Starts the senders and sends the pending policy record once. */
    void onChannelReady() throws IOException {
        for (LogSender sender : senders) {
            sender.start();
        }
        byte[] p;
        synchronized (this) {
            p = policy;
            policy = null;
        }
        if (p != null) {
            sendRecord(0, 0, new ByteSink(p));
        }
    }

    /** Sends a record; no record (a replay sender that stopped) sends nothing. */
    public synchronized void sendRecord(int channel, int datatype, ByteSink record) throws IOException {
        if (record == null) {
            return;
        }
        if (out == null) {
            throw new IOException("log channel is not open");
        }
        out.writeByte(RECORD);
        out.writeInt(channel);
        out.writeInt(datatype);
        out.writeInt(record.getLength());
        out.write(record.getBuffer(), record.getOffset(), record.getLength());
        out.flush();
    }

    public synchronized void write(int minLevel, int maxLevel, ByteSink data) throws IOException {
        if (out == null) {
            throw new IOException("log channel is not open");
        }
        out.writeByte(DATA);
        out.writeInt(minLevel);
        out.writeInt(maxLevel);
        out.writeInt(data.getLength());
        out.write(data.getBuffer(), data.getOffset(), data.getLength());
        out.flush();
    }

    /** Drops the connection and opens it again. */
    public synchronized void reset() {
        close();
        handshakeDone = false;
        if (connectRequested) {
            schedule(new OpenChannelTask(this), 0);
        }
    }

    private synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                logDebug("close failed: " + e);
            }
        }
        socket = null;
        out = null;
        in = null;
    }

    /**
     * One sender per type that has none and was not refused; the channels of all senders become the options.
     * The policy record is sent once when the channel is ready.
     */
    public void start(Set<Integer> types, boolean loadFromFile, byte[] policy) {
        boolean reopen;
        synchronized (this) {
            if (policy != null) {
                this.policy = policy;
            }
            for (int type : types) {
                if (refusedDatatypes.contains(type) || findSender(type) != null) {
                    continue;
                }
                try {
                    LogSender sender = GeneratorFactory.create(type, this, loadFromFile);
                    if (sender != null) {
                        senders.add(sender);
                        startedFor.put(sender, type);
                    }
                } catch (DataDefinitionException e) {
                    ERROR_LOGGER.error(this + " no sender for datatype " + type, e);
                }
            }
            Set<Integer> channels = new TreeSet<Integer>();
            for (LogSender sender : senders) {
                channels.add(sender.getChannel());
            }
            options = new int[channels.size()];
            int i = 0;
            for (int channel : channels) {
                options[i++] = channel;
            }
            running = true;
            // an open channel learns the new options with a new hello; a pending open takes them as they are
            reopen = handshakeDone || !connectRequested;
            connectRequested = true;
        }
        if (reopen) {
            reset();
        }
    }

    private LogSender findSender(int type) {
        for (LogSender sender : senders) {
            if (sender.getDatatype() == type || Integer.valueOf(type).equals(startedFor.get(sender))) {
                return sender;
            }
        }
        return null;
    }

    /**
     * Stops the senders of the given types, by datatype or the type each was started for, as start matches them
     * (a zombie stops all of them); when none is left the channel is
     * closed and the node forgets it.
     */
    public void stop(Set<Integer> types) {
        List<LogSender> stopped = new ArrayList<LogSender>();
        for (LogSender sender : senders) {
            if (zombie || types == null || types.contains(sender.getDatatype()) || types.contains(startedFor.get(sender))) {
                sender.stop();
                stopped.add(sender);
                startedFor.remove(sender);
            }
        }
        senders.removeAll(stopped);
        if (senders.isEmpty()) {
            synchronized (this) {
                running = false;
                connectRequested = false;
                handshakeDone = false;
                close();
            }
            node.removeSender(this);
        }
    }

    public void makeZombie() {
        zombie = true;
    }

    public void changeDelay() {
        for (LogSender sender : senders) {
            sender.scheduleNextDelay();
        }
    }

    public void logTrace(String message) {
        TRACE_LOGGER.debug(this + message);
    }

    public void logDebug(String message) {
        LOGGER.debug(this + message);
    }

    public void logVerbose(String message) {
        ERROR_LOGGER.debug(this + message);
    }

    @Override
    public String toString() {
        return "LogSender2[" + node.getNodeDefinition().getName() + (zombie ? " zombie" : "") + " v" + protocolVersion
            + " senders=" + senders + "]";
    }
}
