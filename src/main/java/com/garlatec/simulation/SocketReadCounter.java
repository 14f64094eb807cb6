/*
 * Counts bytes against a limit during a socket transfer. Progress callbacks are ignored and errors
 * are logged.
 */
package com.garlatec.simulation;

import com.garlatec.util.transfer.TransferListener;

class SocketReadCounter implements TransferListener {

	long limit;
	long count = 0;
	public SocketReadCounter(long limit) {
		this.limit = limit;
	}
	
	public void onProgress(long arg0) {
		/* NOP */
	}

	public void onError(Throwable cause) {
		SimulationLoggers.engineLogger.error(new Object[] {
				"error while reading a file from socket", 
				this, 
				cause
		});
	}

	/**
	 * Returns whether the running total is still strictly below the limit: with a limit of 100,
	 * adding 60 gives true and then adding 40 gives false.
	 */
	public boolean addBytesWithinLimit(int len) {
		count+=len;
		return count < limit;
	}
}
