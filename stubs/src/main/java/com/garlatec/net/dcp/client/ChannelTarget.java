// Stand-in for the DCP library's channel target (maker's platform library): the local service a channel relays to.
package com.garlatec.net.dcp.client;

import com.garlatec.util.net.FieldAddress;

public class ChannelTarget {
    public final FieldAddress address;
    public final int port;

    public ChannelTarget(FieldAddress address, int port) {
        this.address = address;
        this.port = port;
    }
}
