package com.garlatec.simulation.command;

/**
 * Get current configuration id command.
 * 
 * See Bug 9783 for how to use it.
 */
public class ConfigIdCommand extends AbstractCommand {
	public String getDescription() {
		return "Get current configuration id is latest uploaded id + 1,\n oldest is 1. It forces merge will all configurations.\nSee Bug 9783 for how to use it";
	}

	public String getName() {
		return "PR9783";
	}

	/**
	 * Each handler is a SequencePlugin that shares this command's name and description.
	 */
	public CountedValidator createHandler(int index, String args[]) {
		return new SequencePlugin(this, index, args);
	}

}
