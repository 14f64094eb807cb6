// Stand-in for the DCP library's connection policy (maker's platform library).
package com.garlatec.net.dcp;

public abstract class ConnectionPolicy {
    /** Connect timeout in ms. */
    public abstract long getTimeout();
}
