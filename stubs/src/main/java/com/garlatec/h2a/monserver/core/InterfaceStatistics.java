// Stand-in for the monitor server's interface statistics message part (maker's platform library).
package com.garlatec.h2a.monserver.core;

public class InterfaceStatistics {
    public InterfaceCounters[] mInterface;
    public int IN_USE_mInterface;
}
