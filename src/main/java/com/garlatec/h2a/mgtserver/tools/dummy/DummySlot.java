package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * A hardware slot of a simulated node, reported by the slot list records (datatype 12).
 */
public class DummySlot {
	private final int id;
	private final String name;
	private final int status;

	public DummySlot(int id, String name, int status) {
		this.id = id;
		this.name = name;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}
}
