// Stand-in for the maker's platform address/number helpers (com.garlatec.util.AddressUtils): int to Integer,
// under each name its callers use.
package com.garlatec.util;

public class AddressUtils {
	public static Integer toInteger(int value) {
		return Integer.valueOf(value);
	}

	public static Integer toId(int value) {
		return toInteger(value);
	}

	public static Integer toKey(int value) {
		return toInteger(value);
	}

	public static Integer toInt(int value) {
		return toInteger(value);
	}
}
