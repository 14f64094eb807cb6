/*
 * Serves IPS requests for simulated nodes. createHandler wraps an accepted socket in an
 * IpsConnection tied to the node that owner.findItem maps the socket to, and apply handles one
 * request on that connection. A suspended node's connection is closed without reading. Otherwise
 * one protocol message is read, and the node's PluginHandler plugin builds the reply, which goes
 * back through the same protocol.
 */
package com.garlatec.simulation.ips;

import com.garlatec.h2a.mgtserver.engine.protocol.EngineProtocol;
import com.garlatec.h2a.mgtserver.engine.protocol.ProtocolMessage;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.PluginHandler;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.SocketServerBase;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * IPS server: each request is a message that the node's PluginHandler plugin answers, as the management server
 * hands its messages on; without such a plugin the message is only logged.
 */
public class IpsPrimaryServer extends SocketServerBase {

    public IpsPrimaryServer(SimulationHost owner, ServerSocket socket) {
        super(owner, socket);
    }

    @Override
    protected ConfigFile createHandler(ConfigCommands cc, Socket sock, SimulationHost owner) {
        return new IpsConnection(cc, sock, owner.findItem(sock), owner);
    }

    @Override
    public void apply(ConfigFile file) throws IOException {
        SimulationItem item = file.getItem();
        if (item.isSuspended()) {
            // Returns before anything is read, so the client sees the connection end with no
            // reply.
            file.getSocket().close();
            return;
        }
        EngineProtocol protocol = ((IpsConnection) file).getProtocol();
        ProtocolMessage message = protocol.readMessage();
        PluginHandler handler = (PluginHandler) item.findNextPlugin(null, PluginHandler.class);
        if (handler == null) {
            // The message has already been read at this point, so it is consumed and only its
            // length is logged; nothing is written back.
            report(item.getNodeDefinition().getName() + " IPS message of " + message.getLength() + " bytes, no plugin to answer");
            return;
        }
        MgmtMessage reply;
        try {
            reply = handler.handleConnection(file, message);
        } catch (com.garlatec.util.parser.ParseException e) {
            // Parse failures are rethrown as IOException, the one checked exception apply
            // declares.
            throw new IOException(e);
        }
        if (reply != null) {
            // A reply that already is a ProtocolMessage is written as it is; any other MgmtMessage
            // is copied into a new ProtocolMessage from its bytes, offset 0 up to its length. A
            // null reply writes nothing.
            protocol.writeMessage(reply instanceof ProtocolMessage ? (ProtocolMessage) reply
                    : new ProtocolMessage(reply.getBytes(), 0, reply.getLength()));
        }
    }

    @Override
    public void report(String text) {
        SimulationLoggers.engineLogger.info(text);
    }
}
