// Stand-in for the management server's element model (host program): a sensor engine (the tools' SSL VPN type).
package com.garlatec.sensor.model;

import com.garlatec.h2a.mgtserver.EngineCluster;

public class SensorCluster extends EngineCluster {
    public SensorCluster(String name) {
        super(name, 5001);
    }
}
