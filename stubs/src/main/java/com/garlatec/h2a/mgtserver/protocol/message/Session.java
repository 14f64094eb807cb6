// Stand-in for the maker's management protocol library: the management session a command belongs to.
package com.garlatec.h2a.mgtserver.protocol.message;

public interface Session {
    long getSessionId();

    int getCommandCode();
}
