package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * The command words of the dummy engine's console; toString is the word.
 */
public enum DummyCommand {
	GET("get"), SET("set"), HELP("help"), INIT_OTP("INIT_OTP"), NODE("node");

	private final String command;

	DummyCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public String toString() {
		return command;
	}
}
