// Stand-in for the management server's VPN model (host program): an end point of a device not managed here.
package com.garlatec.vpn.model.gateway;

public class ExternalEndPoint extends EndPoint {
}
