// Stand-in for the maker's platform network values (com.garlatec.util.net): networkOf is IpNetworks.create.
package com.garlatec.util.net;

public final class NetworkUtils {
	private NetworkUtils() {
	}

	public static IpNetwork networkOf(FieldAddress address, int prefixLength) {
		return IpNetworks.create(address, prefixLength);
	}
}
