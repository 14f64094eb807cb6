// Stand-in for the maker's event library: accepts what any of its filters accepts.
package com.garlatec.util.event;

public class CompositeFilter implements EventFilter {
	private final EventFilter[] filters;

	public CompositeFilter(EventFilter[] filters) {
		this.filters = filters;
	}

	public boolean accept(Event event) {
		for (EventFilter f : filters) {
			if (f.accept(event))
				return true;
		}
		return false;
	}
}
