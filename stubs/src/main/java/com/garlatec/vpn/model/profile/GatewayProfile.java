// Stand-in for the management server's VPN model (host program): the capabilities profile of a VPN gateway.
package com.garlatec.vpn.model.profile;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

public class GatewayProfile extends KeyedElement {
    public GatewayProfile(String name) {
        super(name, 422);
    }
}
