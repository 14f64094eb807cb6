package com.garlatec.simulation;

import com.garlatec.util.command.CommandHandler;
import com.garlatec.util.command.CommandLine;

import java.util.List;

/**
 * The "log" commands of the console: a line "log &lt;command&gt; ..." (or the command alone) is
 * dispatched on the command's id; a subclass keeps the firewalls and takes the ids it adds.
 */
public abstract class FirewallCommandHandler implements CommandHandler {
	/** The console word that routes a line here. */
	public static final String PREFIX = "log";

	/** Command words by id; ids 5, 7, 10 and 11 are the subclass's. */
	private static final String[] COMMANDS = {"create", "destroy", "configure", "dup", "list", "send", "help",
			"add", null, null, "generate", "show"};

	protected abstract String createFirewall(CommandLine args);

	protected abstract String destroyFirewall(CommandLine args);

	protected abstract String configureFirewall(CommandLine args);

	public abstract String addFirewall(CommandLine args);

	protected abstract List<?> getFirewalls();

	/** The id of a command word, -1 for an unknown word. */
	protected int getCommandId(String command) {
		for (int i = 0; i < COMMANDS.length; i++) {
			if (COMMANDS[i] != null && COMMANDS[i].equalsIgnoreCase(command)) {
				return i;
			}
		}
		return -1;
	}

	public Object handleCommand(CommandLine args) {
		switch (getCommandId(args.getCommand())) {
		case 0:
			return createFirewall(args);
		case 1:
			return destroyFirewall(args);
		case 2:
			return configureFirewall(args);
		case 3:
			return addFirewall(args);
		case 4: {
			StringBuilder list = new StringBuilder();
			List<?> firewalls = getFirewalls();
			for (int i = 0; firewalls != null && i < firewalls.size(); i++) {
				list.append('#').append(i).append(' ').append(firewalls.get(i)).append('\n');
			}
			return list.length() == 0 ? "no log firewall" : list.toString();
		}
		case 6:
			return help();
		default:
			return "unknown log command " + args.getCommand() + "; " + help();
		}
	}

	private static String help() {
		StringBuilder help = new StringBuilder("commands:");
		for (String c : COMMANDS) {
			if (c != null) {
				help.append(' ').append(PREFIX).append(' ').append(c).append(',');
			}
		}
		return help.substring(0, help.length() - 1);
	}

	@Override
	public boolean canHandle(List<String> words) {
		return !words.isEmpty() && PREFIX.equalsIgnoreCase(words.get(0));
	}

	@Override
	public Object execute(CommandLine line) {
		return handleCommand(line.isCommand(PREFIX) ? new CommandLine(line.getArguments()) : line);
	}
}
