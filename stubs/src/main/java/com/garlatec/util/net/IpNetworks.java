// Stand-in for the maker's platform network values (com.garlatec.util.net): the network of an address.
package com.garlatec.util.net;

public final class IpNetworks {
	private IpNetworks() {
	}

	public static IpNetwork create(FieldAddress address, int prefixLength) {
		return new IpNetwork(address, prefixLength);
	}
}
