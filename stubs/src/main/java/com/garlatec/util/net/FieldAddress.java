// Stand-in for the maker's platform address field (com.garlatec.util.net.FieldAddress): an IPv4 address
// with a network prefix.
package com.garlatec.util.net;

import java.net.InetAddress;

public class FieldAddress {
	public static final FieldAddress ANY = new FieldAddress(0L, 0L);
	public static final FieldAddress DEFAULT = new FieldAddress("127.0.0.1");

	private final IpAddress address;

	public FieldAddress(IpAddress address) {
		this.address = address;
	}

	/** A dotted IPv4 address, optionally followed by /prefix. */
	public FieldAddress(String text) {
		int slash = text.indexOf('/');
		IpAddress ip = IpAddress.parse(slash < 0 ? text : text.substring(0, slash));
		int prefix = slash < 0 ? 32 : Integer.parseInt(text.substring(slash + 1).trim());
		this.address = new IpAddress(ip.getValue(), maskOf(prefix), 0);
	}

	/** A 32-bit value; a contiguous netmask value such as -256 gives its prefix (/24). */
	public FieldAddress(int value) {
		this(new IpAddress(value, isMask(value) ? value : -1, 0));
	}

	public FieldAddress(long value, long mask) {
		this(new IpAddress((int) value, (int) mask, 0));
	}

	public FieldAddress(InetAddress address) {
		this(IpAddress.parse(address.getHostAddress()));
	}

	private static boolean isMask(int v) {
		return v != 0 && (~v & (~v + 1)) == 0;
	}

	static int maskOf(int prefix) {
		return prefix == 0 ? 0 : -1 << (32 - prefix);
	}

	public IpAddress getAddress() {
		return address;
	}

	public int getPrefixLength() {
		return Integer.bitCount(address.getMaskValue());
	}

	/** The prefix length of this address read as a netmask (255.255.255.0 gives 24). */
	public int toMask() {
		return Integer.bitCount(address.getValue());
	}

	public byte[] toBytes() {
		return address.getBytes();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FieldAddress && ((FieldAddress) o).address.equals(address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public String toString() {
		return address.toString();
	}
}
