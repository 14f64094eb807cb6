package com.garlatec.h2a.mgtserver.tools.dummy;

/**
 * Values shared by the dummy firewall tools.
 */
public final class DummyFirewallTool {
	/** A node version as the tools expect it. */
	public static final String VERSION_EXAMPLE = "1.7.0 build 777";
}
