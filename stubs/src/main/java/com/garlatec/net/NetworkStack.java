// Stand-in for the platform's network stack (maker's platform library): the local addresses sockets bind to.
package com.garlatec.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class NetworkStack {
    public ServerSocket listen(InetAddress address, int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(address, port));
        return s;
    }
}
