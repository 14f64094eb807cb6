// Stand-in for the management client's node tables: a column and how a row gives its value.
package com.garlatec.h2a.gui.tree.table;

public abstract class ColumnValue {
	private final Column column;

	public ColumnValue(Column column) {
		this.column = column;
	}

	public Column getColumn() {
		return column;
	}

	public abstract Object getValueAt(TableRow row);
}
