// Stand-in for the management client's node tables: a row, the node (or object) it shows and the model
// object behind it.
package com.garlatec.h2a.gui.tree.table;

import com.garlatec.gof.data.ObjectWrapper;

public class TableRow {
	private final Object rowNode;

	public TableRow(Object rowNode) {
		this.rowNode = rowNode;
	}

	public Object getRowNode() {
		return rowNode;
	}

	public Object getUserObject() {
		return rowNode instanceof ObjectWrapper ? ((ObjectWrapper) rowNode).getWrappedObject() : rowNode;
	}
}
