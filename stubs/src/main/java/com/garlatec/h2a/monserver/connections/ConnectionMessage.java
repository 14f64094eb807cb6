// Stand-in for the monitor protocol's connection insert/update message (maker's platform library).
package com.garlatec.h2a.monserver.connections;

public class ConnectionMessage extends ConnectionCloseMessage {
    public int flags, state;
    public long time;
    public String info, nextHop;

    public ConnectionMessage(boolean init) {
        super(init);
    }

    @Override
    public void copyFrom(ConnectionInfo c) {
        super.copyFrom(c);
        flags = c.getFlags();
        state = c.getState();
        time = c.getTimestamp() == null ? 0 : c.getTimestamp().getTime();
        info = c.getInfo();
        nextHop = c.getRoute() == null ? null : String.valueOf(c.getRoute().getNextHop());
    }
}
