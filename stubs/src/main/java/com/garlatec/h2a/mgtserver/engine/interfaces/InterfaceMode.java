// Stand-in for the management server's element model (host program): how a physical interface handles cluster traffic.
package com.garlatec.h2a.mgtserver.engine.interfaces;

public enum InterfaceMode {
    NONE, MULTICAST, PACKET_DISPATCH
}
