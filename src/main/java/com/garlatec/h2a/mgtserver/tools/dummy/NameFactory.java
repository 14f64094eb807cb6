package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * Names of the test engines the tools create: a cluster is its prefix followed by its id ("Test
 * Firewall 3"), which the tools read back to continue the numbering; a node name is unique by
 * cluster id and node id.
 */
public final class NameFactory {
	private NameFactory() {
	}

	public static String clusterName(String prefix, int id) {
		return prefix + id;
	}

	public static String nodeName(int clusterId, int node) {
		return "Node " + clusterId + "." + node;
	}
}
