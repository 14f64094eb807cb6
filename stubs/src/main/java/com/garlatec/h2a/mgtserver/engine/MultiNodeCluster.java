// Stand-in for the management server's element model: an engine cluster of several nodes.
package com.garlatec.h2a.mgtserver.engine;

import com.garlatec.h2a.mgtserver.EngineCluster;

public class MultiNodeCluster extends EngineCluster {
	public MultiNodeCluster(String name) {
		super(name);
	}
}
