// Stand-in for the monitor server's routing info of a connection (maker's platform library).
package com.garlatec.h2a.monserver.snapshot;

public class RoutingInfo {
    private Object nextHop;

    public void setNextHop(Object nextHop) {
        this.nextHop = nextHop;
    }

    public Object getNextHop() {
        return nextHop;
    }
}
