/*
 * Command that answers FBCommands requests through an SgInfoPlugin handler and owns one shared
 * add-on, created lazily.
 */
package com.garlatec.simulation.command;

import com.garlatec.util.addon.AddOn;

/**
 * manage FBCommands sub-commands.
 * 
 */
public class FBCommandsCommand extends AbstractCommand
{
	private static AddOn addOn;

	/**
	 * Synchronized so that concurrent first calls still create a single AddOn.
	 */
	public static synchronized AddOn getAddOn()
	{
		if (addOn == null) {
			addOn = new AddOn("FBCommandAddOn");
		}
		return addOn;
	}

	public String getDescription()
	{
		return "reply to fbcommands request";
	}

	public String getName()
	{
		return "AnswerFBCommands";
	}

	public CountedValidator createHandler(int index, String args[])
	{
		return new SgInfoPlugin(this, index, args);
	}

}
