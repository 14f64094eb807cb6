// Stand-in for the DCP library's client daemon (maker's platform library): listens on the bind address for DCP
// channels opened from the server side, which start with the same hello as the outgoing ones
// (`hostId:i32, channel:i32`) and are relayed to the host's channel target.
package com.garlatec.net.dcp.client;

import com.garlatec.net.NetworkStack;
import com.garlatec.net.dcp.BindAddress;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ClientDaemon {
    private final NetworkStack stack;
    private final Executor dispatcher = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "DCP-dispatch");
        t.setDaemon(true);
        return t;
    });
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final java.util.Map<Integer, HostClient> hosts = new java.util.concurrent.ConcurrentHashMap<>();

    protected ClientDaemon(NetworkStack stack) {
        this.stack = stack;
    }

    public Executor getDispatcher() {
        return dispatcher;
    }

    void register(HostClient client) {
        hosts.put(client.hostId, client);
    }

    public void bind(BindAddress bind) {
        for (Object a : bind.addresses) {
            try {
                ServerSocket s = stack.listen(a instanceof InetAddress ? (InetAddress) a
                        : InetAddress.getByName(String.valueOf(a)), bind.port);
                listeners.add(s);
                dispatcher.execute(() -> accept(s));
            } catch (IOException e) {
                System.err.println("DCP client: cannot bind " + a + ":" + bind.port + ": " + e);
            }
        }
    }

    private void accept(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Socket c = s.accept();
                DataInputStream in = new DataInputStream(c.getInputStream());
                HostClient host = hosts.get(in.readInt());
                ChannelTarget target = host == null ? null : host.getTarget(in.readInt());
                if (target == null) c.close();
                else ClientConnection.relay(c, target, dispatcher);
            } catch (IOException e) {
                // next connection
            }
        }
    }

    public abstract void connectHost(int hostId);

    public abstract void disconnectHost(int hostId);

    public abstract boolean isConnected();

    public abstract void setConnected(boolean connected);

    public abstract ClientConnection createConnection(HostClient client, int channel);
}
