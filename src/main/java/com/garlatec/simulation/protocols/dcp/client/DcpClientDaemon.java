/*
 * DCP client daemon for a simulated host. It keeps one HostClient per host id, each holding
 * numbered channels aimed at a target address and port. Clients come from queueMessage or
 * connectClient and get channels from the port table for services the host offers. They connect
 * through startClient only while the daemon is running. start binds port 8906, attaches mapped
 * channels, sets running and connects clients; stop only clears the flag. Connections share the
 * daemon's settings, work queue and dispatcher, with a DcpClientTimeout policy.
 */
package com.garlatec.simulation.protocols.dcp.client;

import com.garlatec.net.NetworkStack;
import com.garlatec.net.dcp.BindAddress;
import com.garlatec.net.dcp.client.ChannelTarget;
import com.garlatec.net.dcp.client.ClientConnection;
import com.garlatec.net.dcp.client.ClientDaemon;
import com.garlatec.net.dcp.client.HostClient;
import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.ServiceType;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.simulation.protocols.dcp.DcpPortMapping;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.config.Settings;
import com.garlatec.util.queue.WorkQueue;

import java.util.HashMap;
import java.util.Map;

public class DcpClientDaemon extends ClientDaemon implements ConfigHandler {

    public String title;
    private Settings settings;
    /**
     * Shared by every ClientConnection that createConnection builds.
     */
    private final WorkQueue workQueue = new WorkQueue("DCPClient", 100);
    /**
     * Volatile, so a write from stop is visible to other threads reading isRunning or calling
     * startClient.
     */
    private volatile boolean running;
    private boolean connected;
    /**
     * Example: a host offering DCP_PRIMARY gets channel 20 aimed at that service type's default
     * port. DCP_SECONDARY and DCP_TERTIARY map to channels 17 and 18.
     */
    public static DcpPortMapping portMappings[] = new DcpPortMapping[] {
            new DcpPortMapping(ServiceType.DCP_PRIMARY, 20),
            new DcpPortMapping(ServiceType.DCP_SECONDARY, 17),
            new DcpPortMapping(ServiceType.DCP_TERTIARY, 18)
    };
    /**
     * Keyed by host id. A later queueMessage or connectClient for the same id reuses the existing
     * client and its channels.
     */
    private Map<Integer,HostClient> clients = new HashMap();
    public static int guard;

    public DcpClientDaemon(NetworkStack networkInterface) {
        super(networkInterface);
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Creates the host's client on first use, then adds a channel aimed at targetIP with ackKey.
     * The client is not connected here; that happens later through start, connectClient or
     * connectHost.
     */
    public void queueMessage(int hostId, int channel, FieldAddress targetIP, int ackKey) {
        int guard = DcpClientDaemon.guard;

        Integer key = new Integer(hostId);
        HostClient client = clients.get(key);
        if (client == null) {
            client = new HostClient(this, hostId, targetIP);
            clients.put(key, client);
        }
        client.addChannel(channel, new ChannelTarget(targetIP, ackKey));
        if (LogSender.verbose) {
            DcpClientDaemon.guard = guard + 1;
        }
    }

    public Settings getSettings() {
        return this.settings;
    }

    public WorkQueue getWorkQueue() {
        return this.workQueue;
    }

    /**
     * Connects only after start has set running. Before start, or after stop, the call does
     * nothing.
     */
    private void startClient(HostClient client) {
        if (this.running) {
            client.connect(true);
        }
    }

    @Override
    public void start(SimulationHost host) {
        int guard = DcpClientDaemon.guard;

        // Binds on the host's addresses at the fixed port 8906, the same value getPort reports.
        bind(new BindAddress(host.getAddresses(), 8906));

        // For a mapped service the host offers, a channel is added to the registered clients,
        // aimed at the client's own address and the service's default port.
        for (DcpPortMapping portMapping : portMappings) {
            if (host.hasService(portMapping.getPortType())) {
                for (HostClient client : clients.values()) {
                    client.addChannel(portMapping.getPort(), new ChannelTarget(client.address, portMapping.getPortType().getDefaultPort()));
                    if (guard != 0) {
                        LogSender.verbose = !LogSender.verbose;
                        break;
                    }
                }
            }
            if (guard != 0) {
                break;
            }
        }

        // running must be set before the connect loop, because startClient checks it. In the
        // reverse order no client would connect.
        this.running = true;

        for (HostClient client : clients.values()) {
            startClient(client);
            if (guard != 0) {
                break;
            }
        }
    }

    @Override
    public void stop(SimulationHost host) {
        // Clears the flag only. Existing connections are left open, and later startClient calls do
        // nothing.
        this.running = false;
    }

    /**
     * For a new owner id, the client is built from the node definition's id and address and given
     * channels for the host's mapped services. A known id keeps the channels it already has. In
     * both cases the client connects if the daemon is running.
     */
    public void connectClient(SimulationItem owner, SimulationHost host) {
        int guard = DcpClientDaemon.guard;

        Integer key = new Integer(owner.getNodeDefinition().getId());
        HostClient client = clients.get(key);
        if (client == null) {
            client = new HostClient(this, owner.getNodeDefinition().getId(), owner.getNodeDefinition().getAddress());
            for (DcpPortMapping portMapping : portMappings) {
                if (host.hasService(portMapping.getPortType())) {
                    client.addChannel(portMapping.getPort(), new ChannelTarget(client.address, portMapping.getPortType().getDefaultPort()));
                }
                if (guard != 0) {
                    break;
                }
            }
            clients.put(key, client);
        }
        startClient(client);
    }

    /**
     * Disconnects and immediately reconnects the client without checking running. An unknown owner
     * id is ignored.
     */
    public void disconnectClient(SimulationItem owner) {
        Integer key = new Integer(owner.getNodeDefinition().getId());
        HostClient client = clients.get(key);
        if (client != null) {
            client.disconnect();
            client.connect(true);
        }
    }

    /**
     * Only disconnects the client. It stays in the map, so a later connectClient reuses it with
     * its channels.
     */
    public void removeClient(SimulationItem owner, SimulationHost host) {
        int hostId = owner.getNodeDefinition().getId();
        disconnectHost(hostId);
    }

    @Override
    public void connectHost(int hostId) {
        Integer key = new Integer(hostId);
        HostClient client = clients.get(key);
        // Unlike startClient, this connects whether or not the daemon is running. An unknown id is
        // ignored.
        if (client != null) {
            client.connect(true);
        }
    }

    @Override
    public void disconnectHost(int hostId) {
        Integer key = new Integer(hostId);
        HostClient client = clients.get(key);
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * setSettings must have been called first, as DcpClientFactory does; otherwise this throws
     * NullPointerException.
     */
    public void flush() {
        this.settings.save();
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Each connection gets a new DcpClientTimeout plus the daemon's shared settings, work queue
     * and dispatcher.
     */
    public ClientConnection createConnection(HostClient client, int channel) {
        return new ClientConnection(new DcpClientTimeout(),
                client,
                getSettings(),
                getWorkQueue(),
                channel,
                getDispatcher());
    }

    @Override
    public String toString() {
        // Reports only how many clients are registered.
        return "DCPClientDeamon: clients=" + this.clients.size();
    }

    @Override
    public void run() {}

    @Override
    public int getPort() {
        // Matches the port bound in start.
        return 8906;
    }

    @Override
    public boolean isConnected() {
        // A plain flag set through setConnected. DcpClientFactory sets it to true at creation, and
        // nothing here ties it to the state of the client connections.
        return connected;
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
