// Stand-in for the maker's plug-in framework: the service classes the client knows, with their ids.
package com.garlatec.mpf.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry {
	private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<Class<?>, Object>();

	private ServiceRegistry() {
	}

	public static void register(Class<?> type) {
		register(type, type.getName());
	}

	public static void register(Class<?> type, Object id) {
		SERVICES.put(type, id);
	}
}
