package com.garlatec.simulation.command;

/**
 * Internal error command.
 * 
 * PR8322:  Test internal error when uploading a policy with error message.
 */
public class InternalErrorCommand extends AbstractCommand
{

	public String getName()
	{
		return "PR8322_InternalError";
	}
	
	public String getDescription()
	{
		return "Test internal error when uploading a policy with error message";
	}

	public CountedValidator createHandler(int index, String args[])
	{
		// This class only supplies the name and description; handling is done by
		// DummyFirewallPlugin.
		return new DummyFirewallPlugin(this, index, args);
	}

}
