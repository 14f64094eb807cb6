// Stand-in for the log server (a host program, not rebuilt): listens on loopback, takes the hello, the channel
// options and the record and data frames that the simulator's LogSender2 writes, and counts the records per
// (channel, datatype). It can refuse a channel (error 7) and fail a number of hellos.
// Frames (big-endian): hello {1, version, node id, cluster id, component id, UTF node version} -> {status, version};
// options {2, count, count x channel} -> {error code, channel}; record {3, channel, datatype, length, bytes};
// data {4, min, max, length, bytes}; raw stream {5, bytes up to the end of the connection} (a log firewall's file);
// data link {6, queue type, mode} -> {object id}, then link events (dataserver.events.LinkEvent): the server asks
// for the queue's entries at once (event 21, field 0x1c = 1; stopLinks() sends 2) and counts the entries it gets
// (event 14) by queue and field 302 (1 ready, 2 completed, 3 finished, 4 empty) as "link/queue/kind".
// Run: java -cp "target/classes:target/lib/*" com.garlatec.dataserver.LogServer port=3020 refuse=30 failhellos=4 time=600
// (rawdir=DIR saves each raw stream as DIR/stream-N)
package com.garlatec.dataserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LogServer implements Runnable {
    public static final int HELLO = 1;
    public static final int OPTIONS = 2;
    public static final int RECORD = 3;
    public static final int DATA = 4;
    public static final int RAW = 5;
    public static final int LINK = 6;
    public static final int MAX_VERSION = 3;

    private final ServerSocket server;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<String, AtomicInteger>();
    private final Set<Integer> refused = ConcurrentHashMap.newKeySet();
    private final AtomicInteger failHellos = new AtomicInteger();
    private final AtomicInteger hellos = new AtomicInteger();
    private final Map<Integer, Integer> versions = new ConcurrentHashMap<Integer, Integer>();
    private final java.util.List<byte[]> streams = new java.util.concurrent.CopyOnWriteArrayList<byte[]>();
    private final Map<Integer, AtomicInteger> nodeRecords = new ConcurrentHashMap<Integer, AtomicInteger>();
    private final AtomicInteger open = new AtomicInteger();
    private volatile boolean running = true;
    private final java.util.List<DataOutputStream> links = new java.util.concurrent.CopyOnWriteArrayList<DataOutputStream>();
    private final AtomicInteger linkIds = new AtomicInteger();

    public LogServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The channel is refused with error 7 whenever it is among the requested options. */
    public void refuse(int channel) {
        refused.add(channel);
    }

    /** The next n hellos fail. */
    public void failHellos(int n) {
        failHellos.set(n);
    }

    public int getHelloCount() {
        return hellos.get();
    }

    /** The protocol version of the last accepted hello of a node. */
    public Integer getVersion(int nodeId) {
        return versions.get(nodeId);
    }

    /** Records received from a node (by the node id of its hello). */
    public int getNodeCount(int nodeId) {
        AtomicInteger c = nodeRecords.get(nodeId);
        return c == null ? 0 : c.get();
    }

    /** Connections open now. */
    public int getConnectionCount() {
        return open.get();
    }

    /** Data links open now. */
    public int getLinkCount() {
        return links.size();
    }

    /** Records received on a channel with a datatype. */
    public int getCount(int channel, int datatype) {
        AtomicInteger c = counts.get(channel + "/" + datatype);
        return c == null ? 0 : c.get();
    }

    /** Counts by "channel/datatype"; data frames count as "data/min-max". */
    public Map<String, Integer> getCounts() {
        Map<String, Integer> result = new TreeMap<String, Integer>();
        for (Map.Entry<String, AtomicInteger> e : counts.entrySet()) {
            result.put(e.getKey(), e.getValue().get());
        }
        return result;
    }

    /** The raw streams received, in the order they ended. */
    public java.util.List<byte[]> getStreams() {
        return streams;
    }

    public LogServer start() {
        Thread t = new Thread(this, "log-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // closing
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "log-server-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    System.err.println("log server: " + e);
                }
            }
        }
    }

    private void count(String key) {
        counts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
    }

    private void serve(Socket s) {
        open.incrementAndGet();
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            int nodeId = -1;
            while (running) {
                int kind;
                try {
                    kind = in.readUnsignedByte();
                } catch (EOFException e) {
                    return;
                }
                switch (kind) {
                    case HELLO: {
                        int version = in.readInt();
                        nodeId = in.readInt();
                        in.readInt();
                        in.readInt();
                        in.readUTF();
                        hellos.incrementAndGet();
                        boolean fail = failHellos.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
                        int accepted = Math.min(version, MAX_VERSION);
                        if (!fail) {
                            versions.put(nodeId, accepted);
                        }
                        out.writeInt(fail ? 1 : 0);
                        out.writeInt(accepted);
                        out.flush();
                        if (fail) {
                            return;
                        }
                        break;
                    }
                    case OPTIONS: {
                        int n = in.readInt();
                        int refusedChannel = -1;
                        for (int i = 0; i < n; i++) {
                            int channel = in.readInt();
                            if (refusedChannel < 0 && refused.contains(channel)) {
                                refusedChannel = channel;
                            }
                        }
                        out.writeInt(refusedChannel < 0 ? 0 : 7);
                        out.writeInt(refusedChannel);
                        out.flush();
                        break;
                    }
                    case RECORD: {
                        int channel = in.readInt();
                        int datatype = in.readInt();
                        in.readFully(new byte[in.readInt()]);
                        count(channel + "/" + datatype);
                        nodeRecords.computeIfAbsent(nodeId, k -> new AtomicInteger()).incrementAndGet();
                        break;
                    }
                    case DATA: {
                        int min = in.readInt();
                        int max = in.readInt();
                        in.readFully(new byte[in.readInt()]);
                        count("data/" + min + "-" + max);
                        break;
                    }
                    case LINK:
                        serveLink(in.readInt(), in.readInt(), in, out);
                        return;
                    case RAW:
                        streams.add(in.readAllBytes());
                        count("raw");
                        return;
                    default:
                        System.err.println("log server: unknown frame " + kind + " from node " + nodeId);
                        return;
                }
            }
        } catch (IOException e) {
            // the node dropped the connection
        } finally {
            open.decrementAndGet();
        }
    }

    private static void sendRequest(DataOutputStream out, int objectId, int request) throws IOException {
        byte[] body = com.garlatec.util.encoding.AttributeBuilder.create(16).putInt(0x1c, request).toByteArray();
        synchronized (out) {
            new com.garlatec.dataserver.events.DataEvent(21, objectId, 0, body.length, body).write(out);
            out.flush();
        }
    }

    private void serveLink(int queue, int mode, DataInputStream in, DataOutputStream out) throws IOException {
        int id = linkIds.incrementAndGet();
        out.writeInt(id);
        sendRequest(out, id, 1);
        links.add(out);
        com.garlatec.util.fields.FieldReader reader = com.garlatec.util.fields.FieldReader.create(com.garlatec.util.fields.FieldFormat.STANDARD);
        int kind = reader.fieldIndex(302);
        try {
            while (running) {
                com.garlatec.dataserver.events.LinkEvent e = com.garlatec.dataserver.events.LinkEvent.read(in);
                if (e instanceof com.garlatec.dataserver.events.DataEvent) {
                    com.garlatec.util.db.ByteRange data = ((com.garlatec.dataserver.events.DataEvent) e).getData();
                    reader.parse(data.array(), data.offset(), data.length());
                    count("link/" + queue + "/" + reader.getInt(kind));
                }
            }
        } catch (com.garlatec.util.fields.FieldException e) {
            System.err.println("log server: bad link entry: " + e.getMessage());
        } catch (EOFException e) {
            // the node closed the link
        } finally {
            links.remove(out);
        }
    }

    /** Asks every open data link to stop sending. */
    public void stopLinks() throws IOException {
        for (DataOutputStream out : links) {
            sendRequest(out, 0, 2);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 3020;
        long seconds = 600;
        LogServer server = null;
        int fail = 0;
        String rawDir = null;
        java.util.List<Integer> refuse = new java.util.ArrayList<Integer>();
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
                case "port":
                    port = Integer.parseInt(value);
                    break;
                case "refuse":
                    for (String c : value.split(",")) {
                        refuse.add(Integer.parseInt(c.trim()));
                    }
                    break;
                case "failhellos":
                    fail = Integer.parseInt(value);
                    break;
                case "time":
                    seconds = Long.parseLong(value);
                    break;
                case "rawdir":
                    rawDir = value;
                    break;
                default:
                    System.err.println("unknown option " + arg + " (port= refuse=c1,c2 failhellos=n time=seconds rawdir=dir)");
                    return;
            }
        }
        server = new LogServer(port);
        for (int c : refuse) {
            server.refuse(c);
        }
        server.failHellos(fail);
        server.start();
        System.out.println("log server listening on 127.0.0.1:" + server.getPort());
        long end = System.currentTimeMillis() + seconds * 1000;
        String last = "";
        while (System.currentTimeMillis() < end) {
            Thread.sleep(1000);
            String now = "connections=" + server.getConnectionCount() + " hellos=" + server.getHelloCount()
                + " records by channel/datatype " + server.getCounts();
            for (int i = 0; rawDir != null && i < server.getStreams().size(); i++) {
                java.nio.file.Path f = java.nio.file.Paths.get(rawDir, "stream-" + i);
                if (!java.nio.file.Files.exists(f)) {
                    java.nio.file.Files.write(f, server.getStreams().get(i));
                    System.out.println("raw stream saved to " + f);
                }
            }
            if (!now.equals(last)) {
                System.out.println(now);
                last = now;
            }
        }
        server.stop();
    }
}
