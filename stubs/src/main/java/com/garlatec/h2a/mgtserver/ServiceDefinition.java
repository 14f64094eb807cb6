// Stand-in for the management server's service definition (maker's platform library).
package com.garlatec.h2a.mgtserver;

public class ServiceDefinition {
    private final int low, high, protocol, startPort, endPort;

    public ServiceDefinition(int low, int high, int protocol, int startPort, int endPort) {
        this.low = low;
        this.high = high;
        this.protocol = protocol;
        this.startPort = startPort;
        this.endPort = endPort;
    }

    @Override
    public String toString() {
        return "proto " + protocol + " [" + low + "-" + high + "] ports " + startPort + "-" + endPort;
    }
}
