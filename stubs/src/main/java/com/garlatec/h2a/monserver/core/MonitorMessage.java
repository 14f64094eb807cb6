// Stand-in for the monitor protocol's message (maker's platform library).
package com.garlatec.h2a.monserver.core;

import com.garlatec.h2a.monserver.connections.ConnectionCloseMessage;
import com.garlatec.h2a.monserver.connections.ConnectionMessage;

public class MonitorMessage {
    public int SWITCH_MessageType;
    public ClusterStatus mClusterStatus;
    public InterfaceStatistics mStatistics;
    public ConnectionMessage mNew;
    public ConnectionMessage mUpdate;
    public ConnectionCloseMessage mClose;
}
