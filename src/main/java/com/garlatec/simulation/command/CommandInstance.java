/*
 * Common base for command handlers. It keeps the owning PluginConfig, the handler's index and its
 * arguments, and forwards name and description to the owning command.
 */
package com.garlatec.simulation.command;

/**
 * Define a generic command handler.
 */
public abstract class CommandInstance implements CountedValidator
{
	final String args[];
	final PluginConfig command;
	final int index;

	protected CommandInstance(PluginConfig command, int index, String args[])
	{
		this.index = index;
		this.command = command;
		this.args = args;
	}

	public PluginConfig getCommand()
	{
		return command;
	}

	public int getIndex()
	{
		return index;
	}
	
	public java.util.List<String> getArguments()
	{
		// Null arguments stay null; otherwise this returns a fixed-size list view over the array.
		return args == null ? null : java.util.Arrays.asList(args);
	}

	public String getDescription()
	{
		return command.getDescription();
	}
	
	public String getName()
	{
		return command.getName();
	}

}
