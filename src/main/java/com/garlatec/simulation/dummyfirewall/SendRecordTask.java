/*
 * Runnable that polls a RecordSender for records and passes them to its owner's sendRecord.
 * Polling happens only while the sender runs, the owner's channel is open, the owner is sending or
 * busy, and the sender can send. Afterwards the task reschedules itself after the sender's delay,
 * so a running sender is polled repeatedly.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.util.encoding.EncodingException;

final class SendRecordTask implements Runnable {

	final RecordSender sender;

	public SendRecordTask(RecordSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
		boolean debug = LogSender2.debug;

		try {
            // keep reading while the sender reports more records
            boolean readAgain = true;
            boolean done = true;
            while (readAgain && this.sender.isRunning()) {
                readAgain = false;
                done = true;
                if (this.sender.isRunning() && this.sender.owner.isChannelOpen()) {
                    if ((this.sender.owner.isSending()) || (this.sender.owner.isBusy())) {
                        if (this.sender.canSend()) {
                            // Result 2 sends the current record and reads again. Result 1 sends
                            // nothing and ends the loop, except in debug mode, where it falls
                            // through to case 2 and reads again without sending. Any other value
                            // sends once and stops.
                            switch (this.sender.readRecord()) {
                                case 1:
                                    done = false;

                                    if (debug) {
                                        readAgain = true;
                                    } else {
                                        break;
                                    }
                                case 2:
                                    readAgain = true;
                                    break;
                                default:
                                    break;
                            }

                            if (done) {
                                this.sender.owner.sendRecord(this.sender.getChannel(), this.sender.getDatatype(), this.sender.currentRecord);
                                this.sender.currentRecord = null;
                                if (debug) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }


            if (this.sender.isRunning() && (this.sender.owner.isSending() || this.sender.owner.isBusy())) {
                // A nextSendTime of -1 means no send time is set; once the current time passes a
                // set time, scheduleNextDelay is called before the task is rescheduled.
                if (this.sender.nextSendTime > -1L) {
                    long now = System.currentTimeMillis();
                    if (now > this.sender.nextSendTime) {
                        // in case the stream
                        // has a time of when to send
                        // data
                        this.sender.scheduleNextDelay();
                    }
                }
                // prevent reading data, although running is over
                if (this.sender.isRunning()) {
                    // reschedule this task for the next round
                    this.sender.owner.schedule(new SendRecordTask(this.sender),
                            this.sender.delay);
                }

            }

		} catch (EncodingException e) {

			// An encoding failure is only logged and the task is not rescheduled, so polling for
			// this sender stops here.
			LogSender2.ERROR_LOGGER.error("Encoding record failed:" + this, e);

		} catch (Throwable t) {
			LogSender2.ERROR_LOGGER.fatal("Internal error: " + this, t);
			// Any other error resets the owner and, if the sender still runs, schedules a new poll
			// after the usual delay.
			this.sender.owner.reset();
			if (this.sender.isRunning()) {
				this.sender.owner
						.schedule(	new SendRecordTask(this.sender),
                                    this.sender.delay);
			}

        }
    }
	
	
	@Override
    public String toString() {
		return "SendRecordTask for datatype " + this.sender.getDatatype();
	}
}
