/*
 * A command that also reports an index and a list of argument strings.
 */
package com.garlatec.simulation.command;

public interface CountedValidator extends Command {

	int getIndex();

	java.util.List<String> getArguments();
	
}
