// Stand-in for the management server's VPN model (host program): a VPN loaded for editing.
package com.garlatec.vpn.model.editor;

import com.garlatec.vpn.model.Vpn;

public class VpnData {
    private final Vpn vpn;

    public VpnData(Vpn vpn) {
        this.vpn = vpn;
    }

    public Vpn getVpn() {
        return vpn;
    }
}
