/*
 * Serves the engine console's node commands as a named registry. Nodes are looked up by id in the
 * running engine's simulation, the node listing is built from every simulated node, and the help
 * text is a fixed string. Every lookup goes through DummyEngine.getSimulation(), so it sees the
 * nodes present at the time of the call.
 */
package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.simulation.command.FBCommandRegistry;

/**
 * The engine console's node commands (get, set, help), registered as the console's add-on: finds the
 * nodes in the running engine's simulation.
 */
public class EngineCommands extends FBCommandRegistry {
	public static final String NAME = "engine";

	/**
	 * The help text only describes the command forms; nothing in this class parses them.
	 */
	static final String HELP = "commands:\n"
			+ "node <line>.<node> [attribute=value ...]  define a simulated node\n"
			+ "get|set <node id> <attribute> [value]  read or change a node attribute; get <node id> all lists them\n"
			+ "get all all  lists the nodes\n"
			+ "set <node id> record true|false  record the node's configuration exchanges\n"
			+ "set <node id> reset true|false  reset the node (status 0, back after 70 s)\n"
			+ "set <node id> plugin <name> true <level> [args]  activate a plugin on the node\n"
			+ "set <node id> plugin <name> false  deactivate it\n"
			+ "get <node id> plugin  possible and activated plugins\n"
			+ "INIT_OTP <node id> <otp>  the one-time password of the node's first contact\n"
			+ "help  this text\n"
			+ "quit  end this console or control connection\n"
			+ "kill all  stop the engine";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected void registerCommands() {
	}

	@Override
	public SimulationItem findNode(NodeId id) {
		// A direct map lookup keyed by NodeId, which gives null when no node with that identifier
		// was added.
		return DummyEngine.getSimulation().find(id);
	}

	@Override
	public String allAttributesHelp() {
		StringBuilder sb = new StringBuilder();
		// The nodes come in NodeId order, the key order of the simulation's skip-list map, with
		// one line per node such as "<id> type <type> <name>".
		for (SimulationItem item : DummyEngine.getSimulation().getItems()) {
			sb.append(item.getNodeDefinition().getIdentifier()).append(" type ").append(item.getConfig().getType())
					.append(' ').append(item.getConfig().getName()).append('\n');
		}
		// An empty simulation yields "no node" rather than an empty string.
		return sb.length() == 0 ? "no node" : sb.toString();
	}

	@Override
	public String helpText() {
		return HELP;
	}
}
