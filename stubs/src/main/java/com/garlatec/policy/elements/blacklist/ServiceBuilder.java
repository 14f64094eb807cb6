// Stand-in for the policy model's service builder (maker's platform library).
package com.garlatec.policy.elements.blacklist;

import com.garlatec.h2a.mgtserver.ServiceDefinition;

public class ServiceBuilder {
    private int low, high, protocol, startPort, endPort;

    public void setLow(int v) { low = v; }
    public void setHigh(int v) { high = v; }
    public void setProtocol(int v) { protocol = v; }
    public void setStartPort(int v) { startPort = v; }
    public void setEndPort(int v) { endPort = v; }

    public ServiceDefinition build() {
        return new ServiceDefinition(low, high, protocol, startPort, endPort);
    }
}
