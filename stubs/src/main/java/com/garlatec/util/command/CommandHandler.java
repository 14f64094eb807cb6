// Stand-in for the maker's platform console command handler (com.garlatec.util.command.CommandHandler).
package com.garlatec.util.command;

import java.util.List;

public interface CommandHandler {
	/** True when this handler takes the command whose words are given (word 0 = command). */
	boolean canHandle(List<String> words);

	Object execute(CommandLine line) throws Exception;
}
