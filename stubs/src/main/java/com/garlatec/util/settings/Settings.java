// Stand-in for the maker's platform settings: named values with a parent chain that ends at the process root.
package com.garlatec.util.settings;

import java.util.LinkedHashMap;
import java.util.Map;

public class Settings {
	private static final Settings ROOT = new Settings(null);
	private final Settings parent;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public Settings() {
		this(ROOT);
	}

	public Settings(Settings parent) {
		this.parent = parent;
	}

	public Settings getParent() {
		return parent;
	}

	/** The value given here, not looking at the parents. */
	public Object get(String key) {
		return values.get(key);
	}

	/** The value given here or, failing that, in the nearest parent. */
	public Object lookup(String key) {
		Object value = values.get(key);
		return value != null || parent == null ? value : parent.lookup(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	protected Map<String, Object> values() {
		return values;
	}
}
