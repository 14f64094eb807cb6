// Stand-in for the management server's VPN model (host program): the VPN gateway of a device not managed here.
package com.garlatec.vpn.model.gateway;

import com.garlatec.vpn.model.profile.GatewayProfile;

public class ExternalGateway extends Gateway {
    private GatewayProfile profile;

    public ExternalGateway() {
        super(441);
    }

    public void setGatewayProfile(GatewayProfile profile) {
        this.profile = profile;
    }
}
