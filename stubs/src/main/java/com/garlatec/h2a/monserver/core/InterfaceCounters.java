// Stand-in for the monitor server's per-interface counters (maker's platform library).
package com.garlatec.h2a.monserver.core;

public class InterfaceCounters {
    public Counter[] mCounter;
    public int IN_USE_mCounter;
}
