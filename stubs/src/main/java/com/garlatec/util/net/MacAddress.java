// Stand-in for the maker's platform MAC address value (com.garlatec.util.net): 48 bits, written aa:bb:cc:dd:ee:ff.
package com.garlatec.util.net;

public class MacAddress {
	private final long value;

	public MacAddress(long value) {
		this.value = value & 0xFFFFFFFFFFFFL;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int shift = 40; shift >= 0; shift -= 8)
			sb.append(String.format("%02x", (value >> shift) & 0xFF)).append(shift > 0 ? ":" : "");
		return sb.toString();
	}
}
