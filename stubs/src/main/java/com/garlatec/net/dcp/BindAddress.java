// Stand-in for the DCP library's bind address (maker's platform library): local addresses and a port.
package com.garlatec.net.dcp;

import java.util.List;

public class BindAddress {
    public final List<?> addresses;
    public final int port;

    public BindAddress(List<?> addresses, int port) {
        this.addresses = addresses;
        this.port = port;
    }
}
