package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * The product release a simulated node runs: its label and its version (only the major number is read).
 */
public class DummyRelease {
	private final String label;
	private final int major;
	private final Integer code;

	public DummyRelease(String label, int major) {
		this(label, major, 0);
	}

	/** code: the product code the management server asks for (command 20). */
	public DummyRelease(String label, int major, int code) {
		this.label = label;
		this.major = major;
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}

	@Override
	public String toString() {
		return label;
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
