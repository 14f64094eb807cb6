package com.garlatec.simulation.dummyfirewall;

import com.garlatec.h2a.log.XdrRecordBuilder;
import com.garlatec.util.db.ByteSink;

import java.io.IOException;

/**
 * Periodic task of an XdrLogSender, the counterpart of SendRecordTask: while the channel is open
 * and the owner sends, it sends a generated XDR record and, every other round, the alert pair
 * (the interface record before its sequel); it reschedules itself while the sender runs.
 */
final class XdrSendTask implements Runnable {

	final XdrLogSender sender;

	XdrSendTask(XdrLogSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
		try {
			if (sender.isRunning() && sender.owner.isChannelOpen()
					&& (sender.owner.isSending() || sender.owner.isBusy())) {
				send(sender.createRecord());
				sender.alertRound = !sender.alertRound;
				if (sender.alertRound) {
					send(sender.createXdrRecord());
					send(sender.createSeqRecord());
				}
			}
		} catch (Throwable t) {
			LogSender2.ERROR_LOGGER.error("Sending XDR record failed: " + this, t);
			sender.owner.reset();
		}
		if (sender.isRunning()) {
			sender.owner.schedule(new XdrSendTask(sender), sender.delay);
		}
	}

	private void send(XdrRecordBuilder record) throws IOException {
		sender.owner.sendRecord(sender.getChannel(), sender.datatypeId, new ByteSink(record.toBytes()));
	}

	@Override
	public String toString() {
		return "XdrSendTask for datatype " + sender.datatypeId;
	}
}
