// Stand-in for the maker's platform library: whether a node's network connection can carry traffic now.
package com.garlatec.h2a.util.network;

import java.net.InetAddress;
import java.net.NetworkInterface;

public class Connectivity {
    /** True when the address is loopback or held by an interface of this machine. */
    public static boolean isAvailable(byte[] address) {
        if (address == null) {
            return false;
        }
        try {
            InetAddress a = InetAddress.getByAddress(address);
            return a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
