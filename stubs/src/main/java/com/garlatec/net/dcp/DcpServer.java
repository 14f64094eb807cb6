// Stand-in for the DCP server (the management side of DCP, a host program): accepts the channels a DCP client opens,
// reads each hello (`hostId:i32, channel:i32`) and keeps the connection, through which it talks to the service the
// client relays the channel to. Typed use: java -cp "target/classes:target/lib/*" com.garlatec.net.dcp.DcpServer
// [port=8907] [time=600]; it prints each channel as it opens (the engine's dcp.client setting is 127.0.0.1:<port>).
package com.garlatec.net.dcp;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DcpServer implements Runnable {
    private final ServerSocket server;
    /** The open channels by "hostId/channel". */
    private final Map<String, Socket> channels = new ConcurrentHashMap<>();

    public DcpServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public DcpServer start() {
        Thread t = new Thread(this, "dcp-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                DataInputStream in = new DataInputStream(s.getInputStream());
                String key = in.readInt() + "/" + in.readInt();
                channels.put(key, s);
                System.out.println("DCP channel " + key + " from " + s.getInetAddress().getHostAddress());
            } catch (IOException e) {
                // closed, or a peer that left before its hello
            }
        }
    }

    public Map<String, Socket> getChannels() {
        return channels;
    }

    public void close() throws IOException {
        server.close();
        for (Socket s : channels.values()) s.close();
    }

    public static void main(String[] args) throws Exception {
        int port = 8907;
        long time = 600;
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            if (kv[0].equals("port")) port = Integer.parseInt(kv[1]);
            else if (kv[0].equals("time")) time = Long.parseLong(kv[1]);
            else { System.err.println("options: port= time=seconds"); return; }
        }
        DcpServer server = new DcpServer(port).start();
        System.out.println("DCP server listening on 127.0.0.1:" + server.getPort());
        Thread.sleep(time * 1000);
        server.close();
    }
}
