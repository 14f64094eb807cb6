// Stand-in for the platform's array utilities.
package com.garlatec.util.array;

public final class ArrayUtils {

	private ArrayUtils() {
	}

	public static boolean contains(String[] array, String value) {
		for (String s : array) {
			if (s == null ? value == null : s.equals(value)) {
				return true;
			}
		}
		return false;
	}

	public static boolean contains(int[] array, int value) {
		for (int v : array) {
			if (v == value)
				return true;
		}
		return false;
	}
}
