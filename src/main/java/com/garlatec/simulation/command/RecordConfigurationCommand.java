/*
 * Command that records configurations; createHandler gives each index and argument array a
 * RecordConfigurationPlugin tied to this command.
 */
package com.garlatec.simulation.command;

/**
 * Record configuration command.
 * 
 */
public class RecordConfigurationCommand extends AbstractCommand
{

	public CountedValidator createHandler(int index, String args[])
	{
		return new RecordConfigurationPlugin(this, index, args);
	}

	public String getName()
	{
		return "RecordConfiguration";
	}
	
	public String getDescription()
	{
		return "record configuration into a jar file within config/policy directory (for firewall engines >= 3.0.0)";
	}

}
