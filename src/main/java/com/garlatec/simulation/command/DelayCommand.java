package com.garlatec.simulation.command;

/**
 * Delay command to simulate engine slowness.
 */
public class DelayCommand extends AbstractCommand
{
	/**
	 * Get the command name.
	 */
	public String getName()
	{
		// This name is the key CommandContext registers the command under, so changing it changes
		// lookups.
		return "Delay";
	}
	
	/**
	 * Get the command description. 
	 */
	public String getDescription()
	{
		return "Add delay to all commands";
	}
	
	/** 
	 * Return handling specific command instance.
	 */
	public CountedValidator createHandler(int index, String args[])
	{
		return new SleepPlugin(this, index, args);
	}

}
