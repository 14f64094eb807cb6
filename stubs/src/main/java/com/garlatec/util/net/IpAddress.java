// Stand-in for the maker's platform IPv4 address value (com.garlatec.util.net.IpAddress): a 32-bit value,
// a prefix mask and an optional port.
package com.garlatec.util.net;

public class IpAddress {
	private final int value;
	private final int mask;
	private final int port;

	public IpAddress(int value, int mask, int port) {
		this.value = value;
		this.mask = mask;
		this.port = port;
	}

	public IpAddress(int value) {
		this(value, -1, 0);
	}

	/** An address given as words whose last one holds the IPv4 value. */
	public IpAddress(int[] words) {
		this(words[words.length - 1]);
	}

	/** The address n further on (AddressFactory.withPort derives the per-node addresses of the tools with it). */
	public IpAddress(IpAddress address, int n) {
		this(address, (long) n);
	}

	/** The address offset further on. */
	public IpAddress(IpAddress address, long offset) {
		this((int) (address.value + offset), address.mask, address.port);
	}

	/** The four bytes of an IPv4 address given as a number. */
	public static byte[] fromInt(int value) {
		return new IpAddress(value).getBytes();
	}

	public IpAddress(String text) {
		this(parse(text).value);
	}

	/** From its bytes; an IPv6 address keeps its last four bytes. */
	public IpAddress(byte[] bytes, boolean ipv6) {
		this(java.nio.ByteBuffer.wrap(bytes, bytes.length - 4, 4).getInt());
	}

	public byte[] toBytes() {
		return getBytes();
	}

	public static IpAddress parse(String text) {
		String[] parts = text.trim().split("\\.");
		if (parts.length != 4)
			throw new com.garlatec.util.errors.InvalidAddressException("not an IPv4 address: " + text);
		int v = 0;
		for (String p : parts) {
			int b = Integer.parseInt(p);
			if (b < 0 || b > 255)
				throw new com.garlatec.util.errors.InvalidAddressException("not an IPv4 address: " + text);
			v = (v << 8) | b;
		}
		return new IpAddress(v);
	}

	public int getValue() {
		return value;
	}

	public int getMaskValue() {
		return mask;
	}

	public int[] toArray() {
		return new int[] { (value >>> 24) & 255, (value >>> 16) & 255, (value >>> 8) & 255, value & 255 };
	}

	public int[] getOctets() {
		return toArray();
	}

	public byte[] getBytes() {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public byte[] toByteArray() {
		return getBytes();
	}

	public java.net.InetAddress toInetAddress() {
		try {
			return java.net.InetAddress.getByAddress(getBytes());
		} catch (java.net.UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toAddressString() {
		int[] o = toArray();
		return o[0] + "." + o[1] + "." + o[2] + "." + o[3];
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IpAddress && ((IpAddress) o).value == value && ((IpAddress) o).port == port;
	}

	@Override
	public int hashCode() {
		return value * 31 + port;
	}

	@Override
	public String toString() {
		return port == 0 ? toAddressString() : toAddressString() + ":" + port;
	}
}
