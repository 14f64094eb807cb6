// Stand-in for the management client's node tables, on Swing: a label that renders a cell's value.
package com.garlatec.h2a.gui.tree.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColumnRenderer extends JLabel implements TableCellRenderer {
	public void setValue(Object value) {
		setText(String.valueOf(value));
	}

	public void setToolTip(String text) {
		setToolTipText(text);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
		setOpaque(selected);
		setBackground(table.getSelectionBackground());
		setValue(value);
		return this;
	}
}
