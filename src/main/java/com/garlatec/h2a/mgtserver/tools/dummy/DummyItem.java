package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * A storage item of a simulated node, reported by the item list records (datatype 16).
 */
public class DummyItem {
	private final String name;
	private final int id;
	private final int capacity;
	private final int type;
	private final int status;

	public DummyItem(String name, int id, int capacity, int type, int status) {
		this.name = name;
		this.id = id;
		this.capacity = capacity;
		this.type = type;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}
}
