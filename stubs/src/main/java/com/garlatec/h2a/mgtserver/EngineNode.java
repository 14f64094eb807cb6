// Stand-in for the management server's element model: a node of an engine cluster.
package com.garlatec.h2a.mgtserver;

public class EngineNode {
	private String name;
	private int nodeId;
	private long key;
	private EngineCluster cluster;

	public EngineNode() {
	}

	public EngineNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	/** The id of the stored element. */
	public Object getStorableId() {
		return key;
	}

	public EngineCluster getEngineCluster() {
		return cluster;
	}

	void setEngineCluster(EngineCluster cluster) {
		this.cluster = cluster;
	}
}
