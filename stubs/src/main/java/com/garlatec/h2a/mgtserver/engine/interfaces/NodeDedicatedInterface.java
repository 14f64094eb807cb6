// Stand-in for the management server's element model (host program): an interface of one node of a cluster.
package com.garlatec.h2a.mgtserver.engine.interfaces;

public class NodeDedicatedInterface extends NodeInterface {
    public static final int PRIMARY_MGT = 1;

    /** The interface's roles as bits. */
    public int getMode() {
        return (isPrimaryMgt() ? PRIMARY_MGT : 0);
    }
}
