// Stand-in for the management client's node table, on JTable: shows the children of a node (or, for a
// node without children, the objects of its list view) with the node's columns. Double-click opens a
// row's node, the right button shows the node's actions, "Up" goes back; the selection is the
// current action context.
package com.garlatec.h2a.gui.tree;

import com.garlatec.gof.action.ActionContext;
import com.garlatec.gof.action.ActionMenu;
import com.garlatec.gof.action.BaseAction;
import com.garlatec.gof.view.registry.RendererRegistry;
import com.garlatec.h2a.gui.tree.table.ColumnValue;
import com.garlatec.h2a.gui.tree.table.StandardColumns;
import com.garlatec.h2a.gui.tree.table.TableRow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class NodeTable extends JPanel {
	private final JTable table = new JTable();
	private final List<TreeNode> path = new ArrayList<TreeNode>();
	private List<?> rows = new ArrayList<Object>();
	private ColumnValue[] columns = { StandardColumns.NAME };

	public NodeTable(ViewMode mode) {
		super(new BorderLayout());
		add(new JButton(new AbstractAction("Up") {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (path.size() > 1) {
					path.remove(path.size() - 1);
					reload();
				}
			}
		}), BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		table.setModel(new AbstractTableModel() {
			public int getRowCount() {
				return rows.size();
			}

			public int getColumnCount() {
				return columns.length;
			}

			public String getColumnName(int c) {
				return columns[c].getColumn().getTitle();
			}

			public Object getValueAt(int r, int c) {
				return NodeTable.this.getValueAt(r, c);
			}
		});
		table.setDefaultRenderer(Object.class, new TableCellRenderer() {
			private final DefaultTableCellRenderer plain = new DefaultTableCellRenderer();

			public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
				TableCellRenderer renderer = v == null ? null : renderer(v.getClass());
				return (renderer != null ? renderer : plain).getTableCellRendererComponent(t, v, s, f, r, c);
			}
		});
		table.getSelectionModel().addListSelectionListener(e -> ActionContext.setCurrent(new ActionContext(this, getSelection())));
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && table.getSelectedRow() >= 0)
					open(table.getSelectedRow());
			}

			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
	}

	static TableCellRenderer renderer(Class<?> type) {
		Class<?> r = RendererRegistry.getRenderer(type);
		try {
			return r == null ? null : (TableCellRenderer) r.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	public void setFactory(NodeTableFactory factory) {
		path.clear();
		show(factory.getRoot());
	}

	/** Shows the content of the node. */
	public void show(TreeNode node) {
		path.add(node);
		node.addRefreshListener(this::reload);
		reload();
	}

	public TreeNode getNode() {
		return path.get(path.size() - 1);
	}

	public void reload() {
		TreeNode node = getNode();
		try {
			if (node.hasChildren()) {
				List<TreeNode> children = node.getChildren();
				rows = children;
				ColumnValue[] c = node.getColumns() != null ? node.getColumns() : children.isEmpty() ? null : children.get(0).getColumns();
				columns = c != null ? c : new ColumnValue[] { StandardColumns.NAME };
			} else {
				NodeView view = node.getView();
				rows = view instanceof ChildListView ? ((ChildListView) view).getChildren() : new ArrayList<Object>();
				columns = node.getColumns() != null ? node.getColumns() : new ColumnValue[] { StandardColumns.NAME };
			}
		} catch (Exception e) {
			rows = new ArrayList<Object>();
			System.err.println("Cannot load " + node + ": " + e);
		}
		((AbstractTableModel) table.getModel()).fireTableStructureChanged();
	}

	public JTable getTable() {
		return table;
	}

	public Object getValueAt(int row, int column) {
		return columns[column].getValueAt(new TableRow(rows.get(row)));
	}

	public void open(int row) {
		if (rows.get(row) instanceof TreeNode)
			show((TreeNode) rows.get(row));
	}

	public List<Object> getSelection() {
		List<Object> selected = new ArrayList<Object>();
		for (int r : table.getSelectedRows())
			selected.add(new TableRow(rows.get(r)).getUserObject());
		return selected;
	}

	/** The shown node's actions: its context actions, then the menus of its action map. */
	public List<Action> getActions() {
		TreeNode node = getNode();
		List<Action> actions = new ArrayList<Action>(node.getContextActions());
		javax.swing.ActionMap map = node.getActionMap();
		if (map.keys() != null) {
			for (Object key : map.keys())
				actions.add(map.get(key));
		}
		return actions;
	}

	void popup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);
		JPopupMenu menu = new JPopupMenu();
		for (Action a : getActions()) {
			if (a instanceof ActionMenu) {
				JMenu sub = new JMenu(a);
				for (Action s : ((ActionMenu) a).getActions()) {
					if (s == BaseAction.SEPARATOR)
						sub.addSeparator();
					else
						sub.add(s);
				}
				menu.add(sub);
			} else {
				menu.add(a);
			}
		}
		menu.show(table, e.getX(), e.getY());
	}
}
