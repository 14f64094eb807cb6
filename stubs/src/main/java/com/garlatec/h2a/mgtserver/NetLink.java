// Stand-in for the management server's element model (host program): a link to a network through a router.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.List;

public class NetLink extends KeyedElement {
    private List<?> networks;
    private Router gateway;
    private List<?> probeAddresses;

    public NetLink(String name) {
        super(name, 1510);
    }

    public void setNetworks(List<?> networks) {
        this.networks = networks;
    }

    public void setGateway(Router gateway) {
        this.gateway = gateway;
    }

    public void setProbeAddresses(List<?> probeAddresses) {
        this.probeAddresses = probeAddresses;
    }
}
