// Stand-in for the management server's record of a command sent to an engine: its command number.
package com.garlatec.h2a.mgtserver.db;

public class CommandRecord {

	private final int commandNumber;

	public CommandRecord(int commandNumber) {
		this.commandNumber = commandNumber;
	}

	public int getCommandNumber() {
		return commandNumber;
	}
}
