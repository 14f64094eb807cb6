// Stand-in for the management server's element model (host program): an interface of a one-node engine.
package com.garlatec.h2a.mgtserver.engine.interfaces;

public class SingleNodeInterface extends NodeInterface {
}
