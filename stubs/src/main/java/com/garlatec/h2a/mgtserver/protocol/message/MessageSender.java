// Stand-in for the maker's management protocol library: sends a whole message to the management server
// (one frame per call, never interleaved with other writers of the same connection).
package com.garlatec.h2a.mgtserver.protocol.message;

import java.io.IOException;

public interface MessageSender {
    void send(Message message) throws IOException;
}
