// Stand-in for the management client's cache of the server elements it shows.
package com.garlatec.h2a.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubCache {
	private static final StubCache INSTANCE = new StubCache();
	private final Map<Object, Object> stubs = new ConcurrentHashMap<Object, Object>();

	public static StubCache getInstance() {
		return INSTANCE;
	}

	public void put(Object key, Object stub) {
		stubs.put(key, stub);
	}

	public Object get(Object key) {
		return stubs.get(key);
	}
}
