// Stand-in for the management server's VPN model (host program): the role of a gateway in a VPN.
package com.garlatec.vpn.model.editor;

public enum GatewayRole {
    CENTRAL, SATELLITE
}
