/*
 * Scheduled task that opens a LogSender2 channel, performs its handshake and requests its channel
 * options, rescheduling itself or a ReconnectTask after each kind of failure. All work runs while
 * holding the channel's monitor and changes shared channel fields such as retryCount,
 * handshakeFailures, protocolVersion, options and senders. It acts only when a connect was
 * requested and the handshake is not yet done; a legacy channel below protocol version 3 also
 * counts as done.
 */
package com.garlatec.simulation.dummyfirewall;

import com.garlatec.dataserver.protocol.ProtocolException;
import com.garlatec.h2a.log.H2aLog;
import com.garlatec.h2a.log.XdrDecoder;
import com.garlatec.errors.SimulationException;
import com.garlatec.transport.LogParser;
import com.garlatec.transport.RecordInputBuffer;

import java.util.ArrayList;
import java.util.List;

final class OpenChannelTask implements Runnable {
	final LogSender2 channel;

	public OpenChannelTask(LogSender2 channel) {
		this.channel = channel;
	}

	@Override
	public void run() {
		boolean debug = LogSender2.debug;
		if (LogSender2.LOGGER.isDebugEnabled()) {
			this.channel.logDebug("start open channel task");
		}
		synchronized (this.channel) {
			// handshake failure behaviour: remember failures and, after too
			// many of them, fall back to protocol version 1
			// failed connection: reconnect
			boolean necessary = this.channel.connectRequested && !(this.channel.handshakeDone
					|| (this.channel.legacy && this.channel.protocolVersion < 3));
			if (necessary) {
				boolean opened = false;
				try {
					// The count rises before the attempt and is reset only on success, so inside
					// the catch it holds the number of consecutive failures.
					this.channel.retryCount++;
					this.channel.openConnection();
					this.channel.retryCount = 0;
					opened = true;
				} catch (Throwable t) {
					LogSender2.ERROR_LOGGER.error(this + "Failed to open connection, retry="
							+ this.channel.retryCount, t);
					// On the first failure a reconnect check runs after 5 seconds and the task
					// returns; later failures wait 30 seconds. In debug mode there is no return,
					// so both tasks are scheduled.
					if (this.channel.retryCount == 1) {
						this.channel.schedule(new ReconnectTask(this.channel),
								5000);
						if (!debug) {
							return;
						}
					}
					this.channel.schedule(new ReconnectTask(this.channel),
							30000);
				}
				if (opened) {
					boolean handshaken = false;
					try {
						this.channel.performHandshake();
						this.channel.handshakeFailures = 0;
						handshaken = true;
					} catch (Throwable t) {
						LogSender2.ERROR_LOGGER.error(this + "problem during handshake open channel", t);
						this.channel.handshakeFailures++;
						// On the fourth consecutive failure (count 4 > 3), a non-legacy channel
						// above version 1 drops to version 1 and the counter restarts.
						if (this.channel.handshakeFailures > 3
								&& this.channel.protocolVersion > 1
								&& !this.channel.legacy) {

							if (LogSender2.ERROR_LOGGER.isDebugEnabled()) {
								this.channel.logVerbose("switch to version 1");
							}

							// Leaving version 3 or higher sets up an H2aLog, a record buffer and
							// an XDR parser, but only while no H2aLog exists; a parser creation
							// error is only logged.
							if (this.channel.protocolVersion >= 3 && this.channel.h2aLog == null) {
								this.channel.h2aLog = new H2aLog();
								this.channel.h2aLog.setStorageLevel((byte) 2);
								this.channel.xdrBuffer = new RecordInputBuffer(null, 512, false, 2, 2);
								try {
									this.channel.xdrParser = LogParser.create(
											this.channel.h2aLog,
											new XdrDecoder(),
											this.channel.xdrBuffer);
								} catch (SimulationException t2) {
									LogSender2.ERROR_LOGGER.error(this
											+ "problem during initialization of XDR buffer",
											t2);
								}
							}
							this.channel.protocolVersion = 1;
							this.channel.handshakeFailures = 0;
						}

						// Every handshake failure retries the whole task after 60 seconds.
						this.channel.schedule(new OpenChannelTask(this.channel),
								60000);
					}
					if (handshaken) {
						try {
							this.channel.requestChannelOptions();
							this.channel.handshakeDone = true;
							this.channel.onChannelReady();
						} catch (ProtocolException ex) {
							LogSender2.ERROR_LOGGER.error(this + "problem during handshake channel options / request", ex);
							// error code 7: the peer rejected a datatype, so drop it
							// from the requested options and stop its senders
							if (ex.getErrorCode() == 7L) {
								int refusedChannel = ex.getDatatype();

								// The options array is rebuilt one entry shorter, with every entry
								// equal to the refused datatype left out.
								int[] newOpts = new int[this.channel.options.length - 1];
								int i = 0;
								for (int opt : this.channel.options) {
									if (opt != refusedChannel) {
										newOpts[i++] = opt;
									}
								}
								this.channel.options = newOpts;
								this.channel.refusedDatatypes.addAll(LogSender2.datatypesFor(refusedChannel));
								// Stopped senders are collected first and removed afterwards, so
								// the collection is not changed while it is being iterated.
								List<LogSender> senders = new ArrayList<LogSender>();
								for (LogSender channelSender : this.channel.senders) {
									if (channelSender.getChannel() == refusedChannel) {
										channelSender.stop();
										senders.add(channelSender);
									}
								}
								for (LogSender sender : senders) {
									this.channel.senders.remove(sender);
								}
							}
							// and try again
							this.channel.schedule(new OpenChannelTask(
									this.channel), 2000);
						} catch (Throwable t) {
							LogSender2.ERROR_LOGGER.error(this + "problem during handshake channel options / request", t);
							this.channel.schedule(new OpenChannelTask(
									this.channel), 60000);
						}
					}
				}

			}
			if (!necessary || debug) {
				if (LogSender2.LOGGER.isDebugEnabled()) {
					this.channel
							.logDebug("open channel task: nothing was necessary.");
				}
			}
		}
	}

	@Override
    public String toString() {
		return "OpenChannelTask";
	}
}
