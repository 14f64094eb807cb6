// Stand-in for the management server's element model (host program): a capturing sensor of one node.
package com.garlatec.r2d2.elements.engines;

public class CaptureEngine extends InspectionCluster {
    public CaptureEngine(String name) {
        super(name, 4073);
    }
}
