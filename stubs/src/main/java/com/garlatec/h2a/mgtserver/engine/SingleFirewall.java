// Stand-in for the management server's element model (host program): a firewall engine of one node.
package com.garlatec.h2a.mgtserver.engine;

import com.garlatec.h2a.mgtserver.FirewallCluster;

public class SingleFirewall extends FirewallCluster {
    public SingleFirewall(String name) {
        super(name, 6001);
    }
}
