// Stand-in for the management server's element model (host program): a net link of a pool, with its network.
package com.garlatec.h2a.mgtserver.multilink;

import com.garlatec.h2a.mgtserver.NetLink;
import com.garlatec.h2a.mgtserver.Network;

public class MultiLinkMember {
    private final NetLink netLink;
    private final Network network;
    private final String range;

    public MultiLinkMember(NetLink netLink, Network network, String range) {
        this.netLink = netLink;
        this.network = network;
        this.range = range;
    }
}
