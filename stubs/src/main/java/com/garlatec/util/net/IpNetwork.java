// Stand-in for the maker's platform network value (com.garlatec.util.net): an IPv4 network and its prefix length.
package com.garlatec.util.net;

public class IpNetwork {
	private final int network;
	private final int prefixLength;

	public IpNetwork(FieldAddress address, int prefixLength) {
		this.prefixLength = prefixLength;
		this.network = address.getAddress().getValue() & FieldAddress.maskOf(prefixLength);
	}

	/** The first host address of the network (the network address itself for a /31 or /32). */
	public FieldAddress firstHost() {
		return new FieldAddress(new IpAddress(prefixLength >= 31 ? network : network + 1, -1, 0));
	}

	/** "a.b.c.d/len"; with the prefix left out when withPrefix is false. */
	public static String representation(IpNetwork network, boolean withPrefix) {
		String address = new IpAddress(network.network).toString();
		return withPrefix ? address + "/" + network.prefixLength : address;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IpNetwork && ((IpNetwork) o).network == network && ((IpNetwork) o).prefixLength == prefixLength;
	}

	@Override
	public int hashCode() {
		return network * 33 + prefixLength;
	}

	@Override
	public String toString() {
		return representation(this, true);
	}
}
