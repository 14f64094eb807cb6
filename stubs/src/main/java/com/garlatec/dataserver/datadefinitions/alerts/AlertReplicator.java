// Stand-in for the maker's alert replication (data server): there is no alert store here, so it only counts runs.
package com.garlatec.dataserver.datadefinitions.alerts;

import com.garlatec.util.errors.OperationException;

public final class AlertReplicator {
    private static int runs;

    public static synchronized void replicate() throws OperationException {
        runs++;
    }
}
