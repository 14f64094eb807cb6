// Stand-in for the management platform's node configuration (com.garlatec.h2a.config.NodeConfiguration):
// what the management server configures on a node, here its security setting.
package com.garlatec.h2a.config;

public class NodeConfiguration {
	private final Object securityConfig;
	private final int securityMode;

	public NodeConfiguration(Object securityConfig, int securityMode) {
		this.securityConfig = securityConfig;
		this.securityMode = securityMode;
	}

	public Object getSecurityConfig() {
		return securityConfig;
	}

	public int getSecurityMode() {
		return securityMode;
	}
}
