// Stand-in for the management server's element model: the default management element of the server.
package com.garlatec.h2a.mgtserver.core;

public final class ManagementDefaults {
	public static final ManagementDefaults DEFAULT = new ManagementDefaults();

	@Override
	public String toString() {
		return "default management";
	}
}
