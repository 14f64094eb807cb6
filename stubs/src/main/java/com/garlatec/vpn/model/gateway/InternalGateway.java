// Stand-in for the management server's VPN model (host program): the VPN gateway of a managed firewall.
package com.garlatec.vpn.model.gateway;

import com.garlatec.h2a.mgtserver.FirewallCluster;

public class InternalGateway extends Gateway {
    private FirewallCluster cluster;

    public InternalGateway() {
        super(6020);
    }

    public void setCluster(FirewallCluster cluster) {
        this.cluster = cluster;
    }
}
