/*
 * Base command type whose validator is the handler created at index zero.
 */
package com.garlatec.simulation.command;

public abstract class AbstractCommand implements PluginConfig
{
	public Command createValidator(String args[])
	{
		return createHandler(0, args);
	}
}
