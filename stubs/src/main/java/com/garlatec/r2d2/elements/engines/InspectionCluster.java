// Stand-in for the management server's element model (host program): an inspecting engine; its inspection
// interfaces are those of its physical interfaces, and it may send to an analyzer.
package com.garlatec.r2d2.elements.engines;

import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.engine.interfaces.NodeInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.PhysicalInterface;

import java.util.ArrayList;
import java.util.List;

public class InspectionCluster extends EngineCluster implements InspectionEngine, AnalyzerClient {
    private AnalyzerCluster analyzer;

    protected InspectionCluster(String name, int classId) {
        super(name, classId);
    }

    public List<InspectionInterface> getInspectionInterfaces() {
        List<InspectionInterface> list = new ArrayList<InspectionInterface>();
        for (PhysicalInterface p : getPhysicalInterfaces()) {
            for (NodeInterface i : p.getInterfaces()) {
                if (i instanceof InspectionInterface)
                    list.add((InspectionInterface) i);
            }
        }
        return list;
    }

    public void setAnalyzerCluster(AnalyzerCluster analyzer) {
        this.analyzer = analyzer;
    }
}
