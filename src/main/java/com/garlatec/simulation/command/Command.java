/*
 * Read-only view of a command handler: its owning PluginConfig, name and description.
 */
package com.garlatec.simulation.command;

public interface Command
{
	public PluginConfig getCommand();
	
	public String getName();

	public String getDescription();
}
