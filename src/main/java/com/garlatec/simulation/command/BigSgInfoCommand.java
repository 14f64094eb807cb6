/*
 * Variant of the FBCommands reply command, registered under its own name, whose handler is a
 * StreamPlugin rather than an SgInfoPlugin. Configuration is ignored.
 */
package com.garlatec.simulation.command;

/**
 * manage FBCommands sub-commands.
 * 
 */
public class BigSgInfoCommand extends FBCommandsCommand
{
	
	public String getDescription()
	{
		return "1MB sgInfo file (full of zero) PR21896 test";
	}

	public String getName()
	{
		return "BigSgInfo";
	}

	public void configure(String[] config) {}
	
	public CountedValidator createHandler(int index, String args[])
	{
		return new StreamPlugin(this, this, index,args);
	}

}
