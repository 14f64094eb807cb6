// Stand-in for the management server's element model (host program): a node of an inline IPS engine.
package com.garlatec.r2d2.elements.engines;

import com.garlatec.h2a.mgtserver.EngineNode;

public class InlineNode extends EngineNode {
    public InlineNode() {
    }
}
