package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;

/**
 * The node table records of datatype 26: the same content as TableEntryCommand.
 */
public class TableRowCommand extends TableEntryCommand {

	public TableRowCommand(LogSender2 owner, int headerLength, int bufferSize) {
		super(owner, headerLength, bufferSize);
	}

	@Override
	public int getDatatype() {
		return 26;
	}
}
