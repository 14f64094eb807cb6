package com.garlatec.simulation.command;

/**
 * Let all policy process working until apply where it answer with a failure.
 * 
 * The arguments "pr31770" and "pr30639" select alternative handlers.
 */
public class PolicyApplyFailCommand extends AbstractCommand
{
	public String getDescription()
	{
		return "Let all policy process working until apply where it answer with a failure";
	}

	public String getName()
	{
		return "PolicyApplyFail";
	}

	public CountedValidator createHandler(int index, String args[])
	{
		// Only the first argument selects the handler; any other value or no argument (null) gives
		// EnginePlugin.
		if (args != null && args.length>0)
		{
			if (args[0].equals("pr31770"))
			{
				return new ConfigPlugin(this, index, args);
			}
			else if (args[0].equals("pr30639"))
			{
				return new RetryEnginePlugin(this, index, args);
			}
		}
		
		return new EnginePlugin(this, index, args);

	}

}
