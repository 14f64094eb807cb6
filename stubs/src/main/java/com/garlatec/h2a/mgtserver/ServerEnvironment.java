// Stand-in for the management server's environment (installation and running server).
package com.garlatec.h2a.mgtserver;

public final class ServerEnvironment {
	private static final ServerEnvironment CURRENT = new ServerEnvironment();

	public static ServerEnvironment get(boolean reload) {
		return CURRENT;
	}
}
