/*
 * Runnable that makes a FileLogSender read its files, first logging the sender's reader when debug
 * logging is on; its toString names the sender's datatype.
 */
package com.garlatec.simulation.dummyfirewall;

class SendFileRecordTask implements Runnable {

	final FileLogSender sender;

	SendFileRecordTask(FileLogSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
		if (LogSender2.LOGGER.isDebugEnabled()) this.sender.owner.logDebug(" will read file-" + FileLogSender.getReader(this.sender));
		this.sender.readFiles();
	}

	@Override
    public String toString() {
		return "SendRecordTask from file for datatype " + this.sender.getDatatype();
	}
}
