package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * A node of a cluster (line) by number.
 */
public class DummyNode {
	private final int clusterId;
	private final int nodeId;

	public DummyNode(int clusterId, int nodeId) {
		this.clusterId = clusterId;
		this.nodeId = nodeId;
	}

	public int getClusterId() {
		return clusterId;
	}

	public int getNodeId() {
		return nodeId;
	}

	public NodeId toNodeId() {
		return new NodeId(clusterId, nodeId);
	}

	@Override
	public String toString() {
		return toNodeId().toString();
	}
}
