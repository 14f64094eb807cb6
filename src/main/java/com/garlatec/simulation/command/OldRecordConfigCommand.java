/*
 * Command for old record configurations sent by management; each handler it creates is an
 * OldRecordConfigPlugin bound to this command, index and arguments.
 */
package com.garlatec.simulation.command;

/**
 * Old record configuration command.
 * 
 */
public final class OldRecordConfigCommand extends AbstractCommand
{
	
	public String getDescription()
	{
		return "old record configurations sent by management (for firewall engines < 3.0.0)";
	}

	public String getName()
	{
		return "OldRecordConfig";
	}
	
	public CountedValidator createHandler(int index, String args[])
	{
		return new OldRecordConfigPlugin(this, index, args);
	}

}
