package com.garlatec.simulation;

/**
 * Creates the handler of a connection to a simulated firewall.
 */
public interface FirewallConnectionFactory {
	/** True when handlers are kept and reused between connections. */
	boolean isPooled();

	ConfigHandler create(Configuration configuration, Connection connection) throws Exception;
}
