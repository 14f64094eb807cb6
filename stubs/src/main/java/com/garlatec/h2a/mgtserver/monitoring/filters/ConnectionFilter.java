// Stand-in for the management server's connection filter (maker's platform library).
package com.garlatec.h2a.mgtserver.monitoring.filters;

import com.garlatec.util.net.IpAddress;

public interface ConnectionFilter {
    boolean matches(IpAddress source, IpAddress destination, int protocol, int sourcePort, int destinationPort);
}
