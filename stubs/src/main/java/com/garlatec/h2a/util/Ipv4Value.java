// Stand-in for the platform's IPv4 value (maker's platform library).
package com.garlatec.h2a.util;

import com.garlatec.util.net.IpAddress;

public class Ipv4Value {
    private final int value;

    public Ipv4Value(int value) {
        this.value = value;
    }

    public IpAddress getAddress() {
        return new IpAddress(value);
    }

    public int intValue() {
        return value;
    }

    @Override
    public String toString() {
        return getAddress().toString();
    }
}
