// Stand-in for the monitor server's connection record view (maker's platform library).
package com.garlatec.h2a.monserver.connections;

import com.garlatec.h2a.monserver.snapshot.RoutingInfo;
import com.garlatec.h2a.util.Ipv4Value;

import java.sql.Timestamp;

public interface ConnectionInfo {
    Ipv4Value getSourceAddress();
    Ipv4Value getDestinationAddress();
    short getSourcePort();
    short getDestinationPort();
    byte getProtocol();
    int getFlags();
    byte getState();
    Timestamp getTimestamp();
    String getInfo();
    RoutingInfo getRoute();
}
