package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * The cluster id and node id that name a node to the log server.
 */
public final class ClusterNodeId {
	private final int clusterId;
	private final int nodeId;

	public ClusterNodeId(int clusterId, int nodeId) {
		this.clusterId = clusterId;
		this.nodeId = nodeId;
	}

	public int getClusterId() {
		return clusterId;
	}

	public int getNodeId() {
		return nodeId;
	}

	@Override
	public String toString() {
		return clusterId + "/" + nodeId;
	}
}
