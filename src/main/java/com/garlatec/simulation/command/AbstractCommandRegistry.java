package com.garlatec.simulation.command;

import com.garlatec.util.console.AddOnHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract implementation of a context.
 * 
 * The real context must provide its own implementation of {@link #getName()}
 * and {@link #registerCommands()}.
 *
 */
public abstract class AbstractCommandRegistry implements
		CommandRegistry
{
	/**
	 * Not thread safe.
	 */
	private final Map<String, PluginConfig> commands = new HashMap<String, PluginConfig>();

	/**
	 * Register the commands of this registry.
	 */
	protected abstract void registerCommands();
	
	public PluginConfig findCommand(String cmdName)
	{
		// Null when the name is not registered; names match exactly, case included.
		return getCommands().get(cmdName);
	}

	public String describe()
	{
		StringBuilder res = new StringBuilder();
		// HashMap order, so names come in no fixed order; each is followed by one space, including
		// the last.
		Iterator<PluginConfig> i = getCommands().values().iterator();
		while (i.hasNext())
		{
			PluginConfig handler = i.next();
			res.append(handler.getName());
			res.append(" ");
		}
		return res.toString();
	}
	
	protected Map<String, PluginConfig> getCommands()
	{
		return commands;
	}
	
	/**
	 * Return an AddOn extension for this type of command.
	 * 
	 * By default there is no {@link AddOnHandler}.
	 */
	public AddOnHandler getAddOnHandler()
	{
		return null;
	}


}
