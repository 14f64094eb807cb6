// Stand-in for the management server's element model: a node of an engine cluster.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.engine.interfaces.ClusterVirtualInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.NodeInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.PhysicalInterface;
import com.garlatec.h2a.mgtserver.engine.node.NodeElement;

import java.util.ArrayList;
import java.util.List;

public class EngineNode implements NodeElement {
	private String name;
	private int nodeId;
	private long key;
	private EngineCluster cluster;
	private int status;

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

	public void setStatus(int status) {
		this.status = status;
	}

	/** The cluster virtual interfaces of the node's cluster: those the node shares with the other nodes. */
	public List<ClusterVirtualInterface> getCVInterfaces() {
		List<ClusterVirtualInterface> list = new ArrayList<ClusterVirtualInterface>();
		if (cluster != null) {
			for (PhysicalInterface p : cluster.getPhysicalInterfaces()) {
				for (NodeInterface i : p.getInterfaces()) {
					if (i instanceof ClusterVirtualInterface)
						list.add((ClusterVirtualInterface) i);
				}
			}
		}
		return list;
	}
}
