// Stand-in for the management server's element model (host program): a node of a sensor.
package com.garlatec.r2d2.elements.engines;

import com.garlatec.h2a.mgtserver.EngineNode;

public class SensorNode extends EngineNode {
    public SensorNode() {
    }

    public SensorNode(String name) {
        super(name);
    }
}
