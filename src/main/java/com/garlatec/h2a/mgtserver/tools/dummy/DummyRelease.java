package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * The product release a simulated node runs: its label and its version (only the major number is read).
 */
public class DummyRelease {
	private final String label;
	private final int major;

	public DummyRelease(String label, int major) {
		this.label = label;
		this.major = major;
	}

	public String getLabel() {
		return label;
	}

	public DummyRelease getVersion() {
		return this;
	}

	public int getMajor() {
		return major;
	}
}
