// Stand-in for the maker's event library: selects the events a subscriber gets.
package com.garlatec.util.event;

public interface EventFilter {
	boolean accept(Event event);
}
