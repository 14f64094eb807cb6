package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * A rated link of a simulated node (datatypes 18, 24 and 25); its state is updated by the state records.
 */
public class DummyRate {
	private final int id;
	private final int parentId;
	private volatile int state;

	public DummyRate(int id, int parentId, int state) {
		this.id = id;
		this.parentId = parentId;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
