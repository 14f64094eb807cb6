// Stand-in for the management server's element model (host program): an interface shared by the nodes of a cluster.
package com.garlatec.h2a.mgtserver.engine.interfaces;

public class ClusterVirtualInterface extends NodeInterface {
}
