/*
 * Counts the bytes reported during a copy. It resets the count to zero on an error, or when a
 * progress report disagrees with its own sum.
 */
package com.garlatec.simulation.services.upgrade;

import com.garlatec.util.io.ProgressListener;

class ProgressCounter implements ProgressListener {
	int bytesReceived;
	final RecordUpgradeHandler handler;
    ProgressCounter(RecordUpgradeHandler handler) {
        this.handler = handler;
		bytesReceived = 0;
	}
    
    public boolean onBytes(int bytes) {
		// Zero and negative counts are ignored, and onBytes always lets the copy continue.
		if (bytes > 0) bytesReceived += bytes;
		return true;
	}
    
    public void onError(Throwable error) {
		bytesReceived = 0;
	}
    
    public void onProgress(long bytes) {
		// For example, 4096 bytes counted and a report of 4000 resets the count to 0.
		if (bytes != bytesReceived) {
			bytesReceived = 0;
		}
	}
}
