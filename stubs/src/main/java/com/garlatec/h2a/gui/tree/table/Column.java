// Stand-in for the management client's node tables: a column and its title.
package com.garlatec.h2a.gui.tree.table;

public class Column {
	private final String title;

	public Column(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
