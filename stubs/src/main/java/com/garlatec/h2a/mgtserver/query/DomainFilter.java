// Stand-in for the management server's search (host program): which domains a search looks in.
package com.garlatec.h2a.mgtserver.query;

public enum DomainFilter {
    DOMAIN_ANY, DOMAIN_CURRENT
}
