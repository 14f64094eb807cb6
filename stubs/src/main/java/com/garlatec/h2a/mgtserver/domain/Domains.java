// Stand-in for the management server's domains (host program): the stand-in has only the root domain.
package com.garlatec.h2a.mgtserver.domain;

public final class Domains {
    private Domains() {
    }

    public static int getRootDomainFid() {
        return 0;
    }
}
