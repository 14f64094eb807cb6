/*
 * If the channel is not connected, schedules an OpenChannelTask on it after 30 seconds; otherwise
 * it does nothing.
 */
package com.garlatec.simulation.dummyfirewall;

final class ReconnectTask implements Runnable {
	final LogSender2 channel;

	public ReconnectTask(LogSender2 channel) {
		this.channel = channel;
	}

	@Override
	public void run() {
		if (!this.channel.isConnected()) {
			this.channel.schedule(new OpenChannelTask(this.channel), 30000);
		}
	}
}
