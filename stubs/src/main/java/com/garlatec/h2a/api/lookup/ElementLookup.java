// Stand-in for the management server's element store (host program): the stored elements by class, those of the element store included.
package com.garlatec.h2a.api.lookup;

import com.garlatec.h2a.data.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ElementLookup {
	private static final List<Object> ELEMENTS = new CopyOnWriteArrayList<Object>();

	private ElementLookup() {
	}

	/** The host's part: stores an element. */
	public static void store(Object element) {
		ELEMENTS.add(element);
	}

	public static List findAll(Class<?> type) {
		List<Object> found = new ArrayList<Object>();
		List<Object> all = new ArrayList<Object>(ELEMENTS);
		all.addAll(Repository.getInstance().all());
		for (Object e : all) {
			if (type.isInstance(e))
				found.add(e);
		}
		return found;
	}
}
