/*
 * Renders a DemoLicense cell by casting the value and showing the license title as both text and
 * tooltip, next to an icon loaded once per renderer instance.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.h2a.gui.tree.table.ColumnRenderer;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.util.resources.Icons;

import javax.swing.Icon;

public final class DemoHostCellRenderer extends ColumnRenderer {

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		// A value that is not a DemoLicense throws ClassCastException here, and a null value
		// throws NullPointerException at getTitle.
		DemoLicense host = (DemoLicense) value;
		setText(host.getTitle());
		setIcon(icon);
		setToolTip(host.getTitle());
	}

	private final Icon icon = Icons.load("/icons/action/up_16.png");
}
