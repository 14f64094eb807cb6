package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * A component (port) of a simulated node with its state.
 */
public class DummyComponent {
	private final int id;
	private int state;

	public DummyComponent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
