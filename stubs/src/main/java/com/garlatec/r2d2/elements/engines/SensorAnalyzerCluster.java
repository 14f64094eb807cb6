// Stand-in for the management server's element model (host program): a sensor and analyzer in one engine.
package com.garlatec.r2d2.elements.engines;

public class SensorAnalyzerCluster extends InspectionCluster {
    public SensorAnalyzerCluster(String name) {
        super(name, 5000);
    }
}
