package com.garlatec.h2a.mgtserver.tools.dummy;

import com.garlatec.util.net.FieldAddress;

/**
 * A route of a simulated node: the next hop its monitored connections report.
 */
public class DummyRoute {
	private final FieldAddress nextHop;

	public DummyRoute(FieldAddress nextHop) {
		this.nextHop = nextHop;
	}

	public FieldAddress getNextHop() {
		return nextHop;
	}

	@Override
	public String toString() {
		return "via " + nextHop;
	}
}
