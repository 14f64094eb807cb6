// Stand-in for the monitor protocol's request (maker's platform library).
package com.garlatec.h2a.monserver.core;

import com.garlatec.h2a.monserver.connections.ConnectionCloseMessage;

public class MonitorRequest {
    public int SWITCH_RequestType;
    public MatchArray mMatchArray = new MatchArray();

    public static class MatchArray {
        public Match[] mMatch = new Match[0];
    }

    public static class Match {
        public ConnectionCloseMessage mConnection = new ConnectionCloseMessage(true);
    }

    @Override
    public String toString() {
        return "MonitorRequest " + SWITCH_RequestType;
    }
}
