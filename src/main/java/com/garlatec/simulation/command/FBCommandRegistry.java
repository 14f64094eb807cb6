package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyCommand;
import com.garlatec.h2a.mgtserver.tools.dummy.NodeId;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.util.console.AddOnExtension;
import com.garlatec.util.console.AddOnHandler;
import com.garlatec.util.command.CommandLine;

import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of command registry for FB commands.
 */
public abstract class FBCommandRegistry extends AbstractCommandRegistry
	implements AddOnHandler
{
	/**
	 * Create the add on extension supported for this type of command.
	 * 
	 * The default implementation is for {@link AddOnHandler}.
	 */
	public AddOnExtension getAddOnExtension()
	{
		AddOnExtension ext = new AddOnExtension(getName(), 
				"add on extensions for " +
				getName());
		ext.addHandler(this);
		return ext;
	}

	/*
	 * Add on extension method, see {@link AddOnHandler}.
	 */
	public boolean isMatch(List<String> args)
	{
		// Matches only when the first argument equals this registry's name; null or empty lists
		// never match.
		String command = (args != null && !args.isEmpty()) ? args.get(0) : null;
		
		return (command != null) &&
			(!args.isEmpty()) &&
			(command.equals(getName()));
	}

	/*
	 * Add on extension method, see {@link AddOnHandler}.
	 */
	public Object execute(CommandLine cmd) throws Exception
	{
		String subCommand = cmd.getCommand();
		
		// subCmd holds only the arguments, while cmd's command word selects the plugin below.
		CommandLine subCmd = new CommandLine(cmd.getArguments());
		// Default result echoes the command line, returned when nothing below handles it.
		String res = "Exec:" + cmd.getCommand();
		Iterator i = cmd.getArguments().iterator();
		while (i.hasNext())	{
			res += " " + i.next();
		}
		
		if (subCmd.isCommand(DummyCommand.GET.getCommand()) || 
				(subCmd.isCommand(DummyCommand.SET.getCommand()))) {
			res = handleGetSet(subCmd);
		} else if (subCmd.isCommand(DummyCommand.HELP.getCommand())) {
			res = helpText();
		} else {
			PluginConfig cmdHandler = findCommand(subCommand);

			if (cmdHandler != null) {
				// Created with null arguments at index 0; only handlers that are AddOnHandlers
				// receive the sub-command.
				Command cmdValidator = cmdHandler.createValidator(null);

				if (cmdValidator instanceof AddOnHandler) {
					AddOnHandler addOnHandler = (AddOnHandler)cmdValidator;

					return addOnHandler.execute(subCmd);
				}
				res = "no support for command extensions in " + subCommand;
			}
		}
		return res;
	}

	/**
	 * Handle get/set command for this command.
	 * 
	 * @param cmd the command arguments.
	 */
	protected String handleGetSet(CommandLine cmd) throws Exception {
		String result = "";
		
		boolean get = cmd.isCommand(DummyCommand.GET.getCommand());
		
		// Needs a node id and an attribute; "all" as the node id lists help for all nodes, "all"
		// as attribute lists attribute names.
		if (cmd.getArgumentCount() < 2) {
			result = "get or set need <node id> and <attribute> as attribute, to see all attributes if a node do a get <node id> all";
		}
		
		else {
			String id = cmd.getArgument(0);
			NodeId nodeId = null;
			
			boolean foundAll = false;
			SimulationItem item = null;
			
			if (id.equals("all")) {
				foundAll = true;
			} else {
				nodeId = new NodeId(id);
				item = findNode(nodeId);
			}
			
			if (foundAll || item != null) {
				if (cmd.getArgument(1).equals("all")) {
					if (!get) {
						// A set of "all" prepends this notice and then still lists the names.
						result = "can't set all, please do a set for each attribute like this :\n";
					} 
					if (foundAll) {
						result += allAttributesHelp();
					} else {
						Iterator i = item.getNodeDefinition().getNames().iterator();
						while (i.hasNext()) {
							result += (String)i.next() + '\n';
						}
					}
				} else if (item != null) {
					result = item.handleCommand(cmd, get);
				} else {
					result = "the node id all takes only the attribute all (get all all lists the nodes)";
				}
			} else {
				result = "no node with that identifier found " + nodeId;
			}

		}
		return result;
	}
	
	/**
	 * Return the finding node given in argument. 
	 */
	abstract public SimulationItem findNode(NodeId id);
	
	/**
	 * Abstract method to return the short all nodes type and id help text.
	 */
	abstract public String allAttributesHelp();
	
	/**
	 * Abstract method to return the HELP text.
	 */
	abstract public String helpText();
}
