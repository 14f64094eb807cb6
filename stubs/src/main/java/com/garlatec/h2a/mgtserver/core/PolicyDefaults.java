// Stand-in for the management server's element model: the default policy element of the server.
package com.garlatec.h2a.mgtserver.core;

public final class PolicyDefaults {
	public static final PolicyDefaults DEFAULT = new PolicyDefaults();

	@Override
	public String toString() {
		return "default policy";
	}
}
