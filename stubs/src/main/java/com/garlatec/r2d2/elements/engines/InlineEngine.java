// Stand-in for the management server's element model (host program): an inline IPS engine of one node.
package com.garlatec.r2d2.elements.engines;

public class InlineEngine extends InspectionCluster {
    public InlineEngine(String name) {
        super(name, 4103);
    }
}
