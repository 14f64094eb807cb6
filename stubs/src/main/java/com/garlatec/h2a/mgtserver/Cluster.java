// Stand-in for the management server's element model (host program): an engine of one or more nodes.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.List;

public abstract class Cluster extends KeyedElement {
    protected Cluster(String name, int classId) {
        super(name, classId);
    }

    public abstract List<EngineNode> getEngineNodes();
}
