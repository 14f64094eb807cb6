/*
 * Column value that resolves a table row to a DemoLicense and returns the field matching this
 * value's column.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.h2a.gui.tree.table.Column;
import com.garlatec.h2a.gui.tree.table.ColumnValue;
import com.garlatec.h2a.gui.tree.table.Columns;
import com.garlatec.h2a.gui.tree.table.TableRow;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;

import java.util.Date;

final class DemoTableValue extends ColumnValue {

	public DemoTableValue(Column column) {
		super(column);
	}

	public Object getValueAt(TableRow row) {

		Object node = row.getRowNode();

		// A server-node row shows the server's own demo. If the lookup throws, the exception is
		// swallowed and the cell stays empty.
		if(node instanceof DemoManagementServerNode) {
			try {
				node = ((DemoManagementServerNode)node).getHostNode();
			} catch (Exception e) {
				//nop
			}
		}

		// Host-node rows take their license from the row's user object, not from the node itself.
		if(node instanceof DemoHostNode) {
			node = row.getUserObject();
		}

		if(node instanceof DemoLicense) {
			DemoLicense demo = (DemoLicense) node;

			Column column = getColumn();
			Object ret = null;

			// Columns are compared by identity, and any other column, NAME included, yields null.
			// The created and expiry longs are wrapped as Date objects.
			if(column == Columns.STATUS) {
				ret = demo.getStatus();
			} else if(column == Columns.ENABLED) {
				ret = Boolean.valueOf(demo.isEnabled());
			} else if(column == Columns.CREATED) {
				ret = new Date(demo.getCreated());
			} else if(column == Columns.EXPIRES) {
				ret = new Date(demo.getExpires());
			}
			return ret;
		}
		return null;
	}
}
