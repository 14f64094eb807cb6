// Stand-in for the monitor server's interface counter (maker's platform library).
package com.garlatec.h2a.monserver.core;

public class Counter {
    public int Value;
}
