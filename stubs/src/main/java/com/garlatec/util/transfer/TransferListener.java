// Stand-in for the maker's platform transfer progress listener (com.garlatec.util.transfer.TransferListener).
package com.garlatec.util.transfer;

public interface TransferListener {
	void onProgress(long count);

	void onError(Throwable cause);
}
