// Stand-in for the maker's network helpers: well-known hosts; LOCAL is this machine's loopback address.
package com.garlatec.util.net;

public enum Hosts {
	LOCAL("127.0.0.1");

	private final String address;

	Hosts(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return address;
	}
}
