// Stand-in for the management server's element model (host program): a firewall engine of several nodes.
package com.garlatec.h2a.mgtserver.engine;

import com.garlatec.h2a.mgtserver.FirewallCluster;

public class ClusterFirewall extends FirewallCluster {
    public ClusterFirewall(String name) {
        super(name, 6000);
    }
}
