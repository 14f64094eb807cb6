package com.garlatec.simulation.commands;

import com.garlatec.simulation.dummyfirewall.LogSender2;

/**
 * The node table records of datatype 26: the same content as TableEntryCommand.
 */
public class TableRowCommand extends TableEntryCommand {

	public TableRowCommand(LogSender2 context, int id, int subsystem) {
		super(context, id, subsystem);
	}

	@Override
	public int getDatatype() {
		return 26;
	}
}
