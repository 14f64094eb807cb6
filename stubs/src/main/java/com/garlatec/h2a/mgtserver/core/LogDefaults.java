// Stand-in for the management server's element model: the default log element of the server.
package com.garlatec.h2a.mgtserver.core;

public final class LogDefaults {
	public static final LogDefaults DEFAULT = new LogDefaults();

	@Override
	public String toString() {
		return "default log";
	}
}
