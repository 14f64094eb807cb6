// Stand-in for the management client's tree: the load state of a node.
package com.garlatec.h2a.gui.tree;

public class NodeState {
	private boolean loaded;
	private boolean locked;

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}
}
