// Stand-in for the management client's icons of tree nodes (blank placeholders, see IconFactory).
package com.garlatec.h2a.gui.icons;


public final class NodeIcon {
	private final int id;

	private NodeIcon(int id) {
		this.id = id;
	}

	public static NodeIcon folder() {
		return new NodeIcon(1);
	}

	public static NodeIcon hostFolder() {
		return new NodeIcon(2);
	}

	public static NodeIcon forId(int id) {
		return new NodeIcon(id);
	}
}
