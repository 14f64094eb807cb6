package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * A node of a cluster (line) by number; as a log firewall's node also its name, certificate component
 * id and version.
 */
public class DummyNode {
	private int clusterId;
	private int nodeId;
	private String name;
	private int componentId;
	private String version;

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

	public ClusterNodeId getClusterNodeId() {
		return new ClusterNodeId(clusterId, nodeId);
	}

	public void setClusterNodeId(ClusterNodeId id) {
		clusterId = id.getClusterId();
		nodeId = id.getNodeId();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getComponentId() {
		return componentId;
	}

	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** A copy that changes apart from this node. */
	public DummyNode copy() {
		DummyNode copy = new DummyNode(clusterId, nodeId);
		copy.name = name;
		copy.componentId = componentId;
		copy.version = version;
		return copy;
	}

	public NodeId toNodeId() {
		return new NodeId(clusterId, nodeId);
	}

	@Override
	public String toString() {
		return toNodeId().toString();
	}
}
