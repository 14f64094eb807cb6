// Stand-in for the management client's node tables: the name column (a node's display name, else the
// row's object).
package com.garlatec.h2a.gui.tree.table;

import com.garlatec.h2a.gui.tree.TreeNode;

public interface StandardColumns {
	ColumnValue NAME = new ColumnValue(Columns.NAME) {
		public Object getValueAt(TableRow row) {
			Object node = row.getRowNode();
			return node instanceof TreeNode ? ((TreeNode) node).getDisplayName() : node;
		}
	};
}
