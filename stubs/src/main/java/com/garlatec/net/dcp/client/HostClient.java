// Stand-in for the DCP library's per-host client (maker's platform library): one DCP connection per channel.
package com.garlatec.net.dcp.client;

import com.garlatec.util.net.FieldAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HostClient {
    private final ClientDaemon daemon;
    final int hostId;
    public final FieldAddress address;
    private final Map<Integer, ChannelTarget> channels = new TreeMap<>();
    private final List<ClientConnection> connections = new ArrayList<>();

    public HostClient(ClientDaemon daemon, int hostId, FieldAddress address) {
        this.daemon = daemon;
        this.hostId = hostId;
        this.address = address;
        daemon.register(this);
    }

    public synchronized void addChannel(int channel, ChannelTarget target) {
        channels.put(channel, target);
    }

    synchronized ChannelTarget getTarget(int channel) {
        return channels.get(channel);
    }

    /** Opens the channels not open yet; with retry, a failed channel is tried again on the next connect. */
    public synchronized void connect(boolean retry) {
        for (Map.Entry<Integer, ChannelTarget> e : channels.entrySet()) {
            boolean open = false;
            for (ClientConnection c : connections) open |= c.channel == e.getKey() && c.isOpen();
            if (open) continue;
            ClientConnection c = daemon.createConnection(this, e.getKey());
            try {
                c.open(e.getValue());
                connections.add(c);
                daemon.setConnected(true);
            } catch (java.io.IOException ex) {
                System.err.println("DCP client " + hostId + " channel " + e.getKey() + ": " + ex);
                if (!retry) break;
            }
        }
    }

    public synchronized void disconnect() {
        for (ClientConnection c : connections) c.close();
        connections.clear();
    }
}
