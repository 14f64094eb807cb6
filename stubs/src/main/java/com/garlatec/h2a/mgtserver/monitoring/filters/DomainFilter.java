// Stand-in for the management server's domain filter (maker's platform library).
package com.garlatec.h2a.mgtserver.monitoring.filters;

import com.garlatec.util.net.IpAddress;

public interface DomainFilter {
    boolean matches(String domain, IpAddress address);
}
