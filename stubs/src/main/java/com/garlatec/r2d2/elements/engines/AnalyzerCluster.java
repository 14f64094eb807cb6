// Stand-in for the management server's element model (host program): an analyzer engine.
package com.garlatec.r2d2.elements.engines;

import com.garlatec.h2a.mgtserver.EngineCluster;

public class AnalyzerCluster extends EngineCluster {
    public AnalyzerCluster(String name) {
        super(name, 4062);
    }
}
