// Stand-in for the DCP library's client connection (maker's platform library): a TCP connection from the host's
// address to the DCP server given by the settings (`host:port`), opened with the hello `hostId:i32, channel:i32`,
// then relayed both ways to the channel's target service.
package com.garlatec.net.dcp.client;

import com.garlatec.net.dcp.ConnectionPolicy;
import com.garlatec.util.config.Settings;
import com.garlatec.util.queue.WorkQueue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executor;

public class ClientConnection {
    private final ConnectionPolicy policy;
    private final HostClient client;
    private final Settings settings;
    private final WorkQueue queue;
    final int channel;
    private final Executor dispatcher;
    private Socket socket;

    public ClientConnection(ConnectionPolicy policy, HostClient client, Settings settings, WorkQueue queue,
            int channel, Executor dispatcher) {
        this.policy = policy;
        this.client = client;
        this.settings = settings;
        this.queue = queue;
        this.channel = channel;
        this.dispatcher = dispatcher;
    }

    void open(ChannelTarget target) throws IOException {
        String server = settings.getValue();
        int colon = server.lastIndexOf(':');
        InetSocketAddress remote = new InetSocketAddress(server.substring(0, colon),
                Integer.parseInt(server.substring(colon + 1)));
        Socket s = new Socket();
        s.bind(new InetSocketAddress(InetAddress.getByAddress(client.address.getAddress().getBytes()), 0));
        s.connect(remote, (int) policy.getTimeout());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        out.writeInt(client.hostId);
        out.writeInt(channel);
        out.flush();
        socket = s;
        queue.execute(() -> {
            try {
                relay(s, target, dispatcher);
            } catch (IOException e) {
                close();
            }
        });
    }

    /** Connects to the target and copies both ways until either side closes. */
    static void relay(Socket dcp, ChannelTarget target, Executor dispatcher) throws IOException {
        Socket local = new Socket(InetAddress.getByAddress(target.address.getAddress().getBytes()), target.port);
        dispatcher.execute(() -> pump(local, dcp));
        dispatcher.execute(() -> pump(dcp, local));
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[4096];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
        try {
            from.close();
            to.close();
        } catch (IOException e) {
            // closing
        }
    }

    boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            // closing
        }
    }
}
