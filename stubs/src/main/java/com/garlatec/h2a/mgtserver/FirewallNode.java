// Stand-in for the management server's element model (host program): a node of a firewall engine.
package com.garlatec.h2a.mgtserver;

public class FirewallNode extends EngineNode {
    public FirewallNode(String name) {
        super(name);
    }
}
