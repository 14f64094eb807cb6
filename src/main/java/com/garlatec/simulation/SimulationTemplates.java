/*
 * Holds fixed value sets of the simulation together with its tunable log properties. Each constant
 * bundles a tag, an interval, a memory size and an enabled flag. The tunables are
 * SimulationProperty values, so each getValue call reads the system property of that name and
 * falls back to the default when it is unset.
 */
package com.garlatec.simulation;

/**
 * Fixed values of the simulation: rule tags of the generated logs, the demo engine's memory, the
 * monitoring switch, and the tunable log properties.
 */
public final class SimulationTemplates {
	/**
	 * The constants from CONNECTION to REMOTE_SSH carry tags 1 to 6, with no interval, no memory
	 * size and the enabled flag set.
	 */
	public static final SimulationTemplates CONNECTION = new SimulationTemplates(1, 0, 0, true);
	public static final SimulationTemplates DHCP = new SimulationTemplates(2, 0, 0, true);
	public static final SimulationTemplates ICMP_ECHO = new SimulationTemplates(3, 0, 0, true);
	public static final SimulationTemplates ICMP_PING = new SimulationTemplates(4, 0, 0, true);
	public static final SimulationTemplates LOCAL_SSH = new SimulationTemplates(5, 0, 0, true);
	public static final SimulationTemplates REMOTE_SSH = new SimulationTemplates(6, 0, 0, true);
	/**
	 * DEFAULT and DEMO share tag 0, and DEMO differs only by its memory size of 512.
	 */
	public static final SimulationTemplates DEFAULT = new SimulationTemplates(0, 0, 0, true);
	public static final SimulationTemplates DEMO = new SimulationTemplates(0, 0, 512, true);
	/**
	 * This is the only constant with a nonzero interval (60000).
	 */
	public static final SimulationTemplates FREE_SWAP_HEADER = new SimulationTemplates(0, 60000L, 0, true);
	/**
	 * The enabled flag is read once, at class initialisation, from the "monitoring" property with
	 * a default of true. A later change to that property does not reach this constant, and any
	 * value other than "true" (ignoring case) gives false.
	 */
	public static final SimulationTemplates MONITORING = new SimulationTemplates(0, 0, 0,
			new SimulationProperty<Boolean>("monitoring", true).getValue());

	/** Fixed delay between logs in ms, -1 = off. */
	public static final SimulationProperty<Integer> fixedLogDelay = new SimulationProperty<Integer>("fixedLogDelay", -1);
	public static final SimulationProperty<Boolean> randomDelays = new SimulationProperty<Boolean>("randomDelays", false);
	public static final SimulationProperty<Boolean> ignoreRecordTypes = new SimulationProperty<Boolean>("ignoreRecordTypes", false);
	public static final SimulationProperty<Boolean> EXTENDED_LOGS = new SimulationProperty<Boolean>("extendedLogs", false);
	public static final SimulationProperty<Boolean> FAKE_DEVICE_FAILURES = new SimulationProperty<Boolean>("fakeDeviceFailures", false);
	/**
	 * The setting is parsed with Integer.valueOf after trimming, so a non-numeric value makes
	 * getValue throw NumberFormatException.
	 */
	public static final SimulationProperty<Integer> xdrDatatypeId = new SimulationProperty<Integer>("xdrDatatypeId", 3);
	public static final SimulationProperty<Integer> DEVICE_LIST_SIZE = new SimulationProperty<Integer>("deviceListSize", 30000);

	/** The log server the nodes send their logs to (engine options logserver= and logport=). */
	public static final SimulationProperty<String> logServerAddress = new SimulationProperty<String>("logserver", "127.0.0.1");
	/**
	 * The port is parsed as an Integer in the same way as the other integer tunables, with 3020
	 * used when logport is unset.
	 */
	public static final SimulationProperty<Integer> logServerPort = new SimulationProperty<Integer>("logport", 3020);

	private final int tag;
	private final long interval;
	private final int memorySize;
	private final boolean enabled;

	/**
	 * The constructor is private, so the constants above are the only instances.
	 */
	private SimulationTemplates(int tag, long interval, int memorySize, boolean enabled) {
		this.tag = tag;
		this.interval = interval;
		this.memorySize = memorySize;
		this.enabled = enabled;
	}

	public int getTag() {
		return tag;
	}

	/**
	 * Returns the same value as getTag.
	 */
	public int getCode() {
		return tag;
	}

	public long getInterval() {
		return interval;
	}

	public int getMemorySize() {
		return memorySize;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
