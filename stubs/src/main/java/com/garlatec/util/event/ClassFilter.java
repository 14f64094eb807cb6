// Stand-in for the maker's event library: accepts the events of a class (and its subclasses).
package com.garlatec.util.event;

public class ClassFilter implements EventFilter {
	private final Class<?> type;

	public ClassFilter(Class<?> type) {
		this.type = type;
	}

	public boolean accept(Event event) {
		return type.isInstance(event);
	}
}
