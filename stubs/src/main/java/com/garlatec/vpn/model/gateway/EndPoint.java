// Stand-in for the management server's VPN model (host program): an address a VPN gateway is reached at.
package com.garlatec.vpn.model.gateway;

import com.garlatec.h2a.mgtserver.MultiViewAddress;

public class EndPoint {
    private final MultiViewAddress address = new MultiViewAddress();
    private String name;
    private Gateway gateway;
    private boolean toCreate;
    private boolean enabled;
    private int phase1IdType;
    private String phase1IdValue;

    public MultiViewAddress getMultiViewIPAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public void setToCreate(boolean toCreate) {
        this.toCreate = toCreate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPhase1IdType(int phase1IdType) {
        this.phase1IdType = phase1IdType;
    }

    public void setPhase1IdValue(String phase1IdValue) {
        this.phase1IdValue = phase1IdValue;
    }
}
