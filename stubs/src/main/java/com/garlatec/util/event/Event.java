// Stand-in for the maker's event library: an event and its source.
package com.garlatec.util.event;

public class Event {
	private final Object source;

	public Event(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
