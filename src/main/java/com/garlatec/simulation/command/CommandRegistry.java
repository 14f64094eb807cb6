package com.garlatec.simulation.command;

import com.garlatec.util.console.AddOnExtension;

/**
 * A registry of commands.
 * 
 * A registry knows its own commands.
 *
 */
public interface CommandRegistry
{
	/**
	 * Return the registry name. Used as prefix for command lookup in context.
	 */
	public String getName();
	
	/**
	 * Get a list of {@link PluginConfig} name separate by space.
	 * 
	 * This list is used for help or introspection. 
	 */
	public String describe();
	
	/**
	 * Find a command by name.
	 * 
	 * The name don't include the prefix of the registry.
	 *  
	 * @param command the name of the command to find.
	 * @return the {@link PluginConfig} or null if not found.
	 */
	public PluginConfig findCommand( String command);
	
	/**
	 * Return the {@link AddOnExtension} used for extending.
	 */
	public AddOnExtension getAddOnExtension();
}
