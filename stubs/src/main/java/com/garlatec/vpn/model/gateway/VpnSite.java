// Stand-in for the management server's VPN model (host program): the networks behind a VPN gateway.
package com.garlatec.vpn.model.gateway;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.Collections;
import java.util.Set;

public class VpnSite extends KeyedElement {
    private Gateway gateway;
    private boolean automatic;
    private Set<?> manualNetworkElements = Collections.emptySet();

    public VpnSite(String name) {
        super(name, 6030);
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public void setManualNetworkElements(Set<?> elements) {
        this.manualNetworkElements = elements;
    }
}
