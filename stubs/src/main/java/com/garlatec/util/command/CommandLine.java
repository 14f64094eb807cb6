// Stand-in for the maker's platform console command line (com.garlatec.util.command.CommandLine):
// word 0 is the command, the following words are the arguments, indexed from 0.
package com.garlatec.util.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommandLine {
	private final List<String> words;

	public CommandLine(List<String> words) {
		this.words = words == null ? new ArrayList<String>() : new ArrayList<String>(words);
	}

	/** Splits a typed line on white space. */
	public static CommandLine parse(String line) {
		String trimmed = line == null ? "" : line.trim();
		return new CommandLine(trimmed.isEmpty() ? new ArrayList<String>() : Arrays.asList(trimmed.split("\\s+")));
	}

	public String getCommand() {
		return words.isEmpty() ? null : words.get(0);
	}

	public boolean isCommand(String command) {
		return command != null && command.equalsIgnoreCase(getCommand());
	}

	public List<String> getArguments() {
		return words.size() > 1 ? new ArrayList<String>(words.subList(1, words.size())) : new ArrayList<String>();
	}

	public int getArgumentCount() {
		return Math.max(0, words.size() - 1);
	}

	public int size() {
		return getArgumentCount();
	}

	public boolean hasArguments() {
		return getArgumentCount() > 0;
	}

	/** The argument at index i, or null when the line has fewer arguments. */
	public String getArgument(int i) {
		return i >= 0 && i < getArgumentCount() ? words.get(i + 1) : null;
	}

	public String getArg(int i) {
		return getArgument(i);
	}

	public List<String> getArgumentsFrom(int i) {
		List<String> args = getArguments();
		return i < args.size() ? new ArrayList<String>(args.subList(i, args.size())) : new ArrayList<String>();
	}

	/** True for "true", "on", "yes" and "1"; false otherwise and for a missing argument. */
	public boolean getBoolean(int i) {
		String s = getArgument(i);
		return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("yes") || s.equals("1"));
	}

	/** The argument as a number, 0 for a missing argument. */
	public int getInt(int i) {
		String s = getArgument(i);
		return s == null ? 0 : Integer.parseInt(s);
	}

	@Override
	public String toString() {
		return String.join(" ", words);
	}
}
