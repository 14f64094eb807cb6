package com.garlatec.h2a.mgtserver.tools.dummy;

import com.garlatec.h2a.admin.EngineAccess;
import com.garlatec.h2a.element.ElementReference;
import com.garlatec.h2a.mgtserver.Cluster;
import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.EngineNode;
import com.garlatec.h2a.mgtserver.FirewallCluster;
import com.garlatec.h2a.mgtserver.engine.SingleFirewall;
import com.garlatec.h2a.mgtserver.engine.interfaces.NodeInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.PhysicalInterface;
import com.garlatec.h2a.version.Version;
import com.garlatec.r2d2.elements.engines.AnalyzerCluster;
import com.garlatec.r2d2.elements.engines.InspectionCluster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes the dummy-engine side of the management server's engines: one {@link DummyHandle} per node
 * (node id = cluster id . node id), and the commands that configure it.
 */
public class CommandGenerator {
	private final Object context;
	private ElementReference management;
	private ElementReference log;
	private ElementReference policy;
	private ElementReference template;
	private Version firewallVersion;
	private Version ipsVersion;
	private Version analyzerVersion;
	private Version sslVpnVersion;
	private boolean verbose;
	private String startOfFile;

	public CommandGenerator(Object context) {
		this.context = context;
	}

	public void setManagement(ElementReference management) {
		this.management = management;
	}

	public void setLog(ElementReference log) {
		this.log = log;
	}

	public void setPolicy(ElementReference policy) {
		this.policy = policy;
	}

	public void setTemplate(ElementReference template) {
		this.template = template;
	}

	public void setFirewallVersion(Version version) {
		this.firewallVersion = version;
	}

	public void setIpsVersion(Version version) {
		this.ipsVersion = version;
	}

	public void setAnalyzerVersion(Version version) {
		this.analyzerVersion = version;
	}

	public void setSslVpnVersion(Version version) {
		this.sslVpnVersion = version;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void setStartOfFile(String startOfFile) {
		this.startOfFile = startOfFile;
	}

	/**
	 * Adds a handle for each node of the cluster to {@code out} (node id = cluster key, or cluster id
	 * when the cluster is not stored, . node id): its name, the address of its primary
	 * management interface, the version of its kind of engine and its one-time password, when known.
	 */
	public void generate(EngineCluster cluster, List<DummyHandle> out, boolean licensed) {
		for (EngineNode node : cluster.getEngineNodes()) {
			// a stored cluster is known by its key: the tools number the clusters of each type from 0
			int line = cluster.getKey() > 0 ? cluster.getKey() : cluster.getClusterId();
			DummyNodeDefinition def = new DummyNodeDefinition(new NodeId(line, node.getNodeId()));
			if (node.getName() != null)
				def.set(DummyNodeDefinition.NAME, node.getName().replaceAll("\\s+", "_"));
			NodeInterface mgt = managementInterface(cluster, node);
			if (mgt != null)
				def.set(DummyNodeDefinition.ADDRESS, mgt.getIPAddress().getAddress().toAddressString());
			Version version = versionOf(cluster);
			if (version != null)
				def.set(DummyNodeDefinition.VERSION, version.getNumber());
			String otp = EngineAccess.getInstance().getOneTimePassword(node);
			if (otp != null)
				def.set(DummyNodeDefinition.OTP, otp);
			if (verbose)
				System.out.println(def.toLine());
			out.add(new DummyHandle(def));
		}
	}

	/** The management server's clusters are engine clusters. */
	public void generate(Cluster cluster, List<DummyHandle> out, boolean licensed) {
		generate((EngineCluster) cluster, out, licensed);
	}

	public void generateSingleFirewall(SingleFirewall firewall, List<DummyHandle> out, boolean licensed) {
		generate((EngineCluster) firewall, out, licensed);
	}

	private Version versionOf(EngineCluster cluster) {
		if (cluster instanceof FirewallCluster)
			return firewallVersion;
		if (cluster instanceof InspectionCluster)
			return ipsVersion;
		if (cluster instanceof AnalyzerCluster)
			return analyzerVersion;
		return sslVpnVersion;
	}

	private static NodeInterface managementInterface(EngineCluster cluster, EngineNode node) {
		for (PhysicalInterface p : cluster.getPhysicalInterfaces()) {
			for (NodeInterface i : p.getInterfaces()) {
				if (i.isPrimaryMgt() && i.getIPAddress() != null && Integer.valueOf(node.getNodeId()).equals(i.getNodeId()))
					return i;
			}
		}
		return null;
	}

	/**
	 * The commands for a node: with the filter "all", the set commands of all its attributes; with a
	 * plugin name, the command that activates that plugin at the filter's level.
	 */
	public static List commandsFor(DummyHandle handle, CommandFilter filter) {
		if (CommandFilter.ALL.equals(filter.getName()))
			return new ArrayList<String>(handle.getAttributeCommands());
		return Collections.singletonList(DummyCommand.SET + " " + handle.getIdentifier() + " plugin " + filter.getName()
				+ " true " + filter.getLevel());
	}
}
