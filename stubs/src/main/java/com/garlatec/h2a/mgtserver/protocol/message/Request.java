// Stand-in for the maker's management protocol library: a request of the management server with its payload.
package com.garlatec.h2a.mgtserver.protocol.message;

public interface Request {
    long getSessionId();

    int getCommandCode();

    byte[] getData();
}
