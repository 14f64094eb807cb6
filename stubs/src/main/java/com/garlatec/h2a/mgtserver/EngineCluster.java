// Stand-in for the management server's element model: an engine (cluster), its nodes, interfaces and log server.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.engine.interfaces.PhysicalInterface;

import java.util.ArrayList;
import java.util.List;

public class EngineCluster extends Cluster {
	/** The class id of an engine cluster without a more specific class. */
	public static final int CLASS_ID = 6000;
	private final List<EngineNode> nodes = new ArrayList<EngineNode>();
	private final List<PhysicalInterface> physicalInterfaces = new ArrayList<PhysicalInterface>();
	private int clusterId;
	private LogServer logServer;

	public EngineCluster(String name) {
		this(name, CLASS_ID);
	}

	protected EngineCluster(String name, int classId) {
		super(name, classId);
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

	/** The node with the given key, or null. */
	public EngineNode getNode(long key) {
		for (EngineNode node : nodes) {
			if (node.getKey() == key)
				return node;
		}
		return null;
	}

	/** The name a lone node takes: the cluster's name. */
	public String getSingleEngineNodeName() {
		return getName();
	}

	public void setLogServer(LogServer logServer) {
		this.logServer = logServer;
	}

	public void addPhysicalInterface(PhysicalInterface physicalInterface) {
		physicalInterfaces.add(physicalInterface);
	}

	public void setPhysicalInterfaces(List<?> list) {
		physicalInterfaces.clear();
		for (Object o : list)
			physicalInterfaces.add((PhysicalInterface) o);
	}

	public List<PhysicalInterface> getPhysicalInterfaces() {
		return physicalInterfaces;
	}

	/** Reloads the element; the in-memory element is always current. */
	public void refresh() {
	}
}
