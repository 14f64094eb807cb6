package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * An entry of a simulated node's table, reported by the table records (datatypes 8 and 26).
 */
public class TableEntry {
	private final int key;
	private final int value;

	public TableEntry(int key, int value) {
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	public int getValue() {
		return value;
	}
}
