// Stand-in for the management server's engine protocol base (maker's platform library). Frame:
// `kind:i32 (10000 answer, 10001 unsolicited), len:i32, attribute block`.
package com.garlatec.h2a.mgtserver.engine.protocol;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.remote.ProtocolException;
import com.garlatec.stream.MessageInput;
import com.garlatec.stream.MessageOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class AbstractProtocol implements EngineProtocol {
    protected final Socket socket;
    protected final InputStream input;
    protected final OutputStream output;

    protected AbstractProtocol(Socket socket, InputStream input, OutputStream output) {
        this.socket = socket;
        this.input = input;
        this.output = output;
    }

    protected ProtocolMessage decodeMessage(MessageInput in) throws ProtocolException {
        try {
            int kind = in.readInt();
            if (kind != 10000 && kind != 10001) {
                throw new IOException("not a message frame: " + kind);
            }
            int len = in.readInt();
            if (len < 0) {
                throw new IOException("negative message length " + len);
            }
            byte[] data = new byte[len];
            in.readFully(data);
            return new ProtocolMessage(data, 0, len);
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    protected void encodeMessage(int kind, MessageOutput out, MgmtMessage message) throws IOException {
        out.writeInt(kind);
        out.writeInt(message.getLength());
        out.write(message.getBytes(), 0, message.getLength());
    }
}
