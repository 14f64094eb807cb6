// Stand-in for the management server's element model (host program): a capturing sensor of several nodes.
package com.garlatec.r2d2.elements.engines;

public class CaptureCluster extends InspectionCluster {
    public CaptureCluster(String name) {
        super(name, 5600);
    }
}
