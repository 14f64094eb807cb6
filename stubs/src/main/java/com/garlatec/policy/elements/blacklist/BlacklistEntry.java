// Stand-in for the policy model's blacklist entry (maker's platform library).
package com.garlatec.policy.elements.blacklist;

import com.garlatec.h2a.mgtserver.ServiceDefinition;
import com.garlatec.util.net.Network;

public class BlacklistEntry {
    private final Network source, destination;
    private final ServiceDefinition service;
    private final int duration;

    public BlacklistEntry(Network source, Network destination, ServiceDefinition service, int duration) {
        this.source = source;
        this.destination = destination;
        this.service = service;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return source + " -> " + destination + " " + service + " for " + duration + " s";
    }
}
