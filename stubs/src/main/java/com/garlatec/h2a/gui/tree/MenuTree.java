// Stand-in for the management client's administration tree: its entries, in sort-key order.
package com.garlatec.h2a.gui.tree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MenuTree {
	private final List<MenuEntry> entries = new ArrayList<MenuEntry>();

	public boolean contains(MenuPath path) {
		return find(path) != null;
	}

	public MenuEntry find(MenuPath path) {
		for (MenuEntry e : entries) {
			if (e.getPath().equals(path))
				return e;
		}
		return null;
	}

	public void add(MenuEntry entry) {
		entries.add(entry);
		entries.sort(Comparator.comparing(MenuEntry::getSortKey));
	}

	public List<MenuEntry> getEntries() {
		return entries;
	}
}
