package com.garlatec.h2a.mgtserver.tools.dummy;

import com.garlatec.h2a.element.ElementReference;
import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.EngineNode;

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

	/** Adds a handle for each node of the cluster to {@code out}. */
	public void generate(EngineCluster cluster, List<DummyHandle> out, boolean licensed) {
		for (EngineNode node : cluster.getEngineNodes()) {
			DummyNodeDefinition def = new DummyNodeDefinition(new NodeId(cluster.getClusterId(), node.getNodeId()));
			if (node.getName() != null)
				def.set(DummyNodeDefinition.NAME, node.getName().replaceAll("\\s+", "_"));
			out.add(new DummyHandle(def));
		}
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
