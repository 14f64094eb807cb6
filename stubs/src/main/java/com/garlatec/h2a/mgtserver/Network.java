// Stand-in for the management server's element model (host program): a network element.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.util.net.IpNetwork;

import java.util.Collections;
import java.util.List;

public class Network extends KeyedElement {
    private final IpNetwork network;

    public Network(String name, IpNetwork network) {
        super(name, 5);
        this.network = network;
    }

    public IpNetwork getIPv4Network() {
        return network;
    }

    public List<IpNetwork> getIPNetworks() {
        return Collections.singletonList(network);
    }
}
