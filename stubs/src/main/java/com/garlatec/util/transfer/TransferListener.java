// Stand-in for the maker's platform transfer progress listener (com.garlatec.util.transfer.TransferListener).
package com.garlatec.util.transfer;

public interface TransferListener {
}
