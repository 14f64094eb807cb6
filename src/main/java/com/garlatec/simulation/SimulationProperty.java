package com.garlatec.simulation;

/**
 * A tunable value of the simulation: read from the system property of its name (which the engine sets
 * from its key=value options), else its default.
 */
public class SimulationProperty<T> {
	public static final SimulationProperty<String> DCP_CLIENT = new SimulationProperty<String>("dcp.client", "");

	private final String name;
	private final T defaultValue;

	public SimulationProperty(String name, T defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	@SuppressWarnings("unchecked")
	public T getValue() {
		String s = System.getProperty(name);
		if (s == null || defaultValue == null)
			return s == null ? defaultValue : (T) s;
		if (defaultValue instanceof Integer)
			return (T) Integer.valueOf(s.trim());
		if (defaultValue instanceof Long)
			return (T) Long.valueOf(s.trim());
		if (defaultValue instanceof Boolean)
			return (T) Boolean.valueOf(s.trim());
		return (T) s;
	}
}
