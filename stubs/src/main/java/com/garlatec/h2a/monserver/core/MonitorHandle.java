// Stand-in for the monitor server's node status record (maker's platform library).
package com.garlatec.h2a.monserver.core;

public class MonitorHandle {
    public byte mStatus;
    public byte mLoad;
}
