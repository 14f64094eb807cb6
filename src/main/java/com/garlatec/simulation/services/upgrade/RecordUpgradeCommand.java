/*
 * Configuration command named RecordUpgrade; each createHandler call builds a new
 * RecordUpgradeHandler from the command's index and arguments.
 */
package com.garlatec.simulation.services.upgrade;

import com.garlatec.simulation.command.AbstractCommand;
import com.garlatec.simulation.command.CountedValidator;

/**
 * Configuration command that records the upgrade image sent by management.
 */
public class RecordUpgradeCommand extends AbstractCommand {
	/**
	 * Static and shared by every handler: the handlers read it, and while LogSender.verbose is set
	 * sendHeader flips it.
	 */
	public static boolean skipFlag = false;
	private static final String DEFAULT_SIGNATURE_FILE = "defaultsignature.sig";

	@Override
	public String getDescription() {
		return "record upgrade image sent by management";
	}

	@Override
	public String getName() {
		return "RecordUpgrade";
	}
	
	@Override
	public CountedValidator createHandler(int index, String[] args) {
		// Each handler keeps its own target stream and paths, so separate command lines do not
		// share recording state.
		return new RecordUpgradeHandler(this, index, args);
	}
}
