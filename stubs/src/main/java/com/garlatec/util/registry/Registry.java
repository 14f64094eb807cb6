// Stand-in for the management server's registry of services and features, looked up by interface.
package com.garlatec.util.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
	private final List<Object> entries = new CopyOnWriteArrayList<Object>();

	public void register(Object entry) {
		entries.add(entry);
	}

	/** The first registered object of the type, null when none. */
	public <T> T lookup(Class<T> type) {
		for (Object o : entries) {
			if (type.isInstance(o))
				return type.cast(o);
		}
		return null;
	}
}
