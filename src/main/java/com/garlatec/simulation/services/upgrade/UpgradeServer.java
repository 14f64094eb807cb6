/*
 * Serves upgrade packets for simulated nodes. createHandler wraps an accepted socket in an
 * UpgradeSession for the node the owner maps it to, and apply passes the socket and node to an
 * UpgradeHandler. The node's own UpgradeHandler plugin is used when there is one; otherwise one
 * default handler is created per connection and cached. loadSignatureVersionMap fills
 * VersionDetector's shared map from a class-path resource, and lookups made before it runs get the
 * signature back unchanged.
 */
package com.garlatec.simulation.services.upgrade;

import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.SocketServerBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * Upgrade server: each request is one upgrade packet, handled by the node's RecordUpgrade plugin or, without one,
 * by a RecordUpgrade handler kept for the connection.
 */
public class UpgradeServer extends SocketServerBase {

    /** The signature -> version table shipped with the code. */
    static final String SIGNATURE_MAP = "signature2version.properties";

    /**
     * The connection objects are held as weak keys, so a cached default handler can be collected
     * once nothing else refers to its connection. WeakHashMap is not thread-safe, hence the lock
     * in apply.
     */
    private final Map<ConfigFile, UpgradeHandler> defaultHandlers = new WeakHashMap<>();

    public UpgradeServer(SimulationHost owner, ServerSocket socket) {
        super(owner, socket);
    }

    public static void loadSignatureVersionMap(SimulationHost owner) throws IOException {
        // The name has no leading slash, so the resource is looked up in this class's package;
        // try-with-resources closes the stream on every path.
        try (InputStream in = UpgradeServer.class.getResourceAsStream(SIGNATURE_MAP)) {
            if (in == null) {
                throw new IOException(SIGNATURE_MAP + " not found");
            }
            Properties p = new Properties();
            p.load(in);
            for (String signature : p.stringPropertyNames()) {
                // Values are trimmed. A signature already in the map is overwritten, and entries
                // the file doesn't name stay as they were.
                VersionDetector.getSignatureVersionMap().put(signature, p.getProperty(signature).trim());
            }
        }
    }

    @Override
    protected ConfigFile createHandler(ConfigCommands cc, Socket sock, SimulationHost owner) {
        return new UpgradeSession(cc, sock, owner.findItem(sock), owner);
    }

    @Override
    public void apply(ConfigFile file) throws IOException {
        SimulationItem item = file.getItem();
        UpgradeHandler handler = (UpgradeHandler) item.findNextPlugin(null, UpgradeHandler.class);
        if (handler == null) {
            // Lookup and insert share one lock, so two concurrent requests on the same connection
            // can't each create a default handler.
            synchronized (defaultHandlers) {
                handler = defaultHandlers.get(file);
                if (handler == null) {
                    handler = (UpgradeHandler) new RecordUpgradeCommand().createHandler(0, null);
                    defaultHandlers.put(file, handler);
                }
            }
        }
        try {
            handler.handle(file.getSocket(), item);
        } catch (com.garlatec.util.errors.ProcessingException e) {
            // Wrapped so that apply only throws the IOException it declares.
            throw new IOException(e);
        }
    }

    @Override
    public void report(String text) {
        SimulationLoggers.engineLogger.info(text);
    }
}
