// Stand-in for the management client's administration tree: the path of an entry.
package com.garlatec.h2a.gui.tree;

public final class MenuPath {
	private final String path;

	private MenuPath(String path) {
		this.path = path;
	}

	public static MenuPath of(String path) {
		return new MenuPath(path);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MenuPath && ((MenuPath) o).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}
}
