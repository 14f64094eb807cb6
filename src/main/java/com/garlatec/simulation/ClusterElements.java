package com.garlatec.simulation;

import com.garlatec.util.cli.OptionParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of the cluster import templates' placeholders. Index 0 fills the network, index i the
 * i-th single firewall: its address is the net option followed by the index, its names carry the
 * padded index.
 */
public class ClusterElements
{
	private final OptionParser options;

	public ClusterElements(OptionParser options)
	{
		this.options = options;
	}

	public Map<String, String> variables(int idx)
	{
		final String net = options.getValue("net");
		final String index = CreateDummyCluster.formatIndex(idx);
		final String clusterName = options.getValue("clustername") + "-" + index;
		final Map<String, String> variables = new HashMap<String, String>();
		variables.put("net", net.endsWith(".") ? net + "0" : net);
		variables.put("netmask", options.getValue("netmask"));
		variables.put("mgtserver", options.getValue("mgtserver"));
		variables.put("logserver", options.getValue("logserver"));
		variables.put("cluster.name", clusterName);
		variables.put("node.name", clusterName + " node 1");
		variables.put("idx", index);
		variables.put("ip", net + idx);
		return variables;
	}
}
