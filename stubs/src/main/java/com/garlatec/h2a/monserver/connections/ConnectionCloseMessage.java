// Stand-in for the monitor protocol's connection close message (maker's platform library): the connection's five keys.
package com.garlatec.h2a.monserver.connections;

public class ConnectionCloseMessage {
    public int srcIp, dstIp, proto, srcPort, dstPort;

    public ConnectionCloseMessage(boolean init) {
    }

    public void copyFrom(ConnectionInfo c) {
        srcIp = c.getSourceAddress().intValue();
        dstIp = c.getDestinationAddress().intValue();
        proto = c.getProtocol();
        srcPort = c.getSourcePort() & 0xffff;
        dstPort = c.getDestinationPort() & 0xffff;
    }

    @Override
    public String toString() {
        return srcIp + ":" + srcPort + "->" + dstIp + ":" + dstPort + "/" + proto;
    }
}
