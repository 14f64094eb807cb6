/*
 * Engine protocol for the simulated IPS link. It decodes incoming messages from the socket input
 * and encodes outgoing ones as either answers or unsolicited messages, flushing after each write.
 * Status queries return fixed values: an online engine, zero idle time and version, no name, and
 * unknown record state. The lifecycle callbacks do nothing.
 */
package com.garlatec.simulation.ips;

import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.db.RecordState;
import com.garlatec.h2a.mgtserver.engine.EngineStatus;
import com.garlatec.h2a.mgtserver.engine.protocol.AbstractProtocol;
import com.garlatec.h2a.mgtserver.engine.protocol.ProtocolMessage;
import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.remote.ProtocolException;
import com.garlatec.stream.MessageInput;
import com.garlatec.stream.MessageOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class IpsProtocolHandler extends AbstractProtocol {

    final IpsConnection connection;

    public IpsProtocolHandler(IpsConnection connection, Socket socket, InputStream in, OutputStream out) {
        super(socket, in, out);
        this.connection = connection;
    }

    /**
     * Reads lock the input stream and writes this object, so a blocked read does not hold
     * writeMessage and sendMessage back.
     */
    public ProtocolMessage readMessage() throws ProtocolException {
        synchronized (this.input) {
            return decodeMessage(new MessageInput(this.input));
        }
    }

    public synchronized void writeMessage(ProtocolMessage message) throws IOException {
        // Replies are tagged ANSWER. sendMessage below differs only in tagging its messages
        // UNSOLICITED.
        encodeMessage(MgmtMessage.ANSWER, new MessageOutput(this.output), message);
        // The flush pushes the encoded message onto the socket at once instead of leaving it in a
        // buffer.
        this.output.flush();
    }

    @Override
    public synchronized void sendMessage(ProtocolMessage message) throws IOException {
        encodeMessage(MgmtMessage.UNSOLICITED, new MessageOutput(this.output), message);
        this.output.flush();
    }

    public void onEvent(String source, int port) {
    }

    public EngineStatus getState() {
        // Reports ONLINE whatever the socket's condition.
        return EngineStatus.ONLINE;
    }

    public long getIdleTime() {
        return 0;
    }

    public int getVersion() {
        return 0;
    }

    public String getName() {
        return null;
    }

    /**
     * Every id maps to UNKNOWN, because no record state is tracked.
     */
    public RecordState getRecord(StorableId storableId) {
        return RecordState.UNKNOWN;
    }

    public void onStart() {}

    public void onStop() {}

    public void onConnect() {}

    public void onDisconnect() {}

    public void onTimeout() {}

    public void onReset() {}

    public void onClose() {}

    public void onError(int port) {}
}
