// Stand-in for the management server's element model (host program): an inline IPS engine of several nodes.
package com.garlatec.r2d2.elements.engines;

public class InlineCluster extends InspectionCluster {
    public InlineCluster(String name) {
        super(name, 4060);
    }
}
