// Stand-in for the monitor server's connection snapshot (maker's platform library).
package com.garlatec.h2a.monserver.snapshot;

import com.garlatec.h2a.monserver.connections.ConnectionInfo;
import com.garlatec.h2a.util.Ipv4Value;

import java.sql.Timestamp;

public class MonitorSnapshot implements ConnectionInfo {
    private Ipv4Value sourceAddress, destinationAddress;
    private short sourcePort, destinationPort;
    private byte protocol, state;
    private int flags;
    private Timestamp timestamp;
    private String info;
    private RoutingInfo route;

    public Ipv4Value getSourceAddress() { return sourceAddress; }
    public void setSourceAddress(Ipv4Value v) { sourceAddress = v; }
    public Ipv4Value getDestinationAddress() { return destinationAddress; }
    public void setDestinationAddress(Ipv4Value v) { destinationAddress = v; }
    public short getSourcePort() { return sourcePort; }
    public void setSourcePort(short v) { sourcePort = v; }
    public short getDestinationPort() { return destinationPort; }
    public void setDestinationPort(short v) { destinationPort = v; }
    public byte getProtocol() { return protocol; }
    public void setProtocol(byte v) { protocol = v; }
    public int getFlags() { return flags; }
    public void setFlags(int v) { flags = v; }
    public byte getState() { return state; }
    public void setState(byte v) { state = v; }
    public Timestamp getTimestamp() { return timestamp; }
    public void setTimestamp(Timestamp v) { timestamp = v; }
    public String getInfo() { return info; }
    public void setInfo(String v) { info = v; }
    public RoutingInfo getRoute() { return route; }
    public void setRoute(RoutingInfo v) { route = v; }
}
