package com.garlatec.simulation;

/**
 * A service the engine serves, with its default port; the port can be changed with the system property
 * (or engine option) {@code <name>.port}.
 */
public final class ServiceType {
	public static final ServiceType MANAGEMENT = new ServiceType("management", 4987);
	public static final ServiceType UPGRADE = new ServiceType("upgrade", 4988);
	public static final ServiceType BLACKLIST = new ServiceType("blacklist", 15000);
	public static final ServiceType MONITOR = new ServiceType("monitor", 15001);
	public static final ServiceType IPS_PRIMARY = new ServiceType("ips.primary", 15010);
	public static final ServiceType IPS_SECONDARY = new ServiceType("ips.secondary", 15011);
	public static final ServiceType DCP = new ServiceType("dcp", 8906);
	/** The services the DCP client relays its channels 20, 17 and 18 to: management, upgrade and blacklist. */
	public static final ServiceType DCP_PRIMARY = MANAGEMENT;
	public static final ServiceType DCP_SECONDARY = UPGRADE;
	public static final ServiceType DCP_TERTIARY = BLACKLIST;

	private final String name;
	private final int defaultPort;

	public ServiceType(String name, int defaultPort) {
		this.name = name;
		this.defaultPort = defaultPort;
	}

	public String getName() {
		return name;
	}

	/** The port the service listens on: the setting {@code <name>.port}, else the built-in default. */
	public int getDefaultPort() {
		return Integer.getInteger(name + ".port", defaultPort);
	}

	public int getPort() {
		return getDefaultPort();
	}

	public boolean matches(ServiceType type) {
		return type != null && name.equals(type.name);
	}

	@Override
	public String toString() {
		return name + ":" + getPort();
	}
}
