// Stand-in for the maker's platform console add-on handler (com.garlatec.util.console.AddOnHandler).
package com.garlatec.util.console;

import com.garlatec.util.command.CommandLine;

import java.util.List;

public interface AddOnHandler {
	/** True when the handler takes the command whose words are given (word 0 = command). */
	boolean isMatch(List<String> args);

	Object execute(CommandLine cmd) throws Exception;
}
