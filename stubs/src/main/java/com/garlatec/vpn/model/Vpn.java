// Stand-in for the management server's VPN model (host program): a VPN and the gateways of its two roles.
package com.garlatec.vpn.model;

import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.vpn.model.editor.GatewayRole;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class Vpn extends KeyedElement {
    private final Map<GatewayRole, List<StorableId>> gateways = new EnumMap<GatewayRole, List<StorableId>>(GatewayRole.class);
    private int profileId;

    public Vpn(String name) {
        super(name, 6010);
        for (GatewayRole role : GatewayRole.values())
            gateways.put(role, new ArrayList<StorableId>());
    }

    public void setVPNProfileId(int profileId) {
        this.profileId = profileId;
    }

    public List<StorableId> getGateways(GatewayRole role) {
        return gateways.get(role);
    }
}
