// Stand-in for the management server's element model (host program): an element that is a node of an engine.
package com.garlatec.h2a.mgtserver.engine.node;

public interface NodeElement {
    long getKey();
}
