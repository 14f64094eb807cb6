// Stand-in for the management server's engine protocol endpoint (maker's platform library).
package com.garlatec.h2a.mgtserver.engine.protocol;

import com.garlatec.h2a.mgtserver.remote.ProtocolException;

import java.io.IOException;

public interface EngineProtocol {
    ProtocolMessage readMessage() throws ProtocolException;

    void writeMessage(ProtocolMessage message) throws IOException;

    void sendMessage(ProtocolMessage message) throws IOException;
}
