// Stand-in for the management server's element model: an engine (cluster) and its nodes.
package com.garlatec.h2a.mgtserver;

import java.util.ArrayList;
import java.util.List;

public class EngineCluster {
	private final List<EngineNode> nodes = new ArrayList<EngineNode>();
	private String name;
	private int clusterId;

	public EngineCluster() {
	}

	public EngineCluster(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getClusterId() {
		return clusterId;
	}

	public void setClusterId(int clusterId) {
		this.clusterId = clusterId;
	}

	public void addNode(EngineNode node) {
		node.setEngineCluster(this);
		nodes.add(node);
	}

	public List<EngineNode> getEngineNodes() {
		return nodes;
	}

	/** Reloads the element; the in-memory element is always current. */
	public void refresh() {
	}
}
