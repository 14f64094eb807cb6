// Stand-in for the monitor server's cluster status message part (maker's platform library).
package com.garlatec.h2a.monserver.core;

public class ClusterStatus {
    public MonitorHandle[] mNodeStatus;
    public int IN_USE_mNodeStatus;
}
