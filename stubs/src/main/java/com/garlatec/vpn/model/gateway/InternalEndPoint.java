// Stand-in for the management server's VPN model (host program): an end point on an interface of a managed firewall.
package com.garlatec.vpn.model.gateway;

import com.garlatec.util.net.DynamicAddress;
import com.garlatec.util.net.FieldAddress;

public class InternalEndPoint extends EndPoint {
    public InternalEndPoint(FieldAddress address) {
        getMultiViewIPAddress().setAddress(address);
    }

    public boolean isDynamicPrimaryOrDynamicContactAddress() {
        return getMultiViewIPAddress().getDefaultAddress() instanceof DynamicAddress;
    }
}
