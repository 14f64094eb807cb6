// Stand-in for the management server's events: something happened to an engine node (e.g. its initial contact).
package com.garlatec.h2a.mgtserver;

import com.garlatec.util.event.Event;

public class NodeEvent extends Event {
	public NodeEvent(EngineNode node) {
		super(node);
	}

	public EngineNode getNode() {
		return (EngineNode) getSource();
	}
}
