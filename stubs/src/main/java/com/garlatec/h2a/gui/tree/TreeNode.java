// Stand-in for the management client's tree: a node with its children (loaded once, again on refresh),
// its table columns, its actions and its view.
package com.garlatec.h2a.gui.tree;

import com.garlatec.h2a.gui.icons.NodeIcon;
import com.garlatec.h2a.gui.tree.table.ColumnValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.ActionMap;

public class TreeNode {
	private final List<TreeNode> children = new ArrayList<TreeNode>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();
	private TreeNode parent;
	private String displayName;
	private NodeIcon[] icons;
	private ColumnValue[] columns;
	private String sortOrder;
	private boolean loaded;

	public TreeNode(int id) {
	}

	public TreeNode(NodeIcon icon, String displayName) {
		this.icons = new NodeIcon[] { icon };
		this.displayName = displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setIcons(NodeIcon[] icons) {
		this.icons = icons;
	}

	public void setColumns(ColumnValue[] columns) {
		this.columns = columns;
	}

	public ColumnValue[] getColumns() {
		return columns;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public TreeNode getParentNode() {
		return parent;
	}

	public void addChild(TreeNode child) {
		child.parent = this;
		children.add(child);
	}

	public synchronized List<TreeNode> getChildren() throws Exception {
		if (!loaded) {
			children.clear();
			List<TreeNode> found = new ArrayList<TreeNode>();
			loadChildren(found);
			for (TreeNode n : found)
				addChild(n);
			loaded = true;
		}
		return new ArrayList<TreeNode>(children);
	}

	protected void loadChildren(List<TreeNode> children) throws Exception {
	}

	public boolean hasChildren() {
		return true;
	}

	protected NodeView createView() {
		return null;
	}

	public NodeView getView() {
		return createView();
	}

	protected void fillActionMap(ActionMap map) {
	}

	public ActionMap getActionMap() {
		ActionMap map = new ActionMap();
		fillActionMap(map);
		return map;
	}

	protected void addContextActions(List<Action> actions) {
	}

	public List<Action> getContextActions() {
		List<Action> actions = new ArrayList<Action>();
		addContextActions(actions);
		return actions;
	}

	/** The host's part: told when the node is refreshed. */
	public void addRefreshListener(Runnable listener) {
		listeners.add(listener);
	}

	public void refresh() {
		synchronized (this) {
			loaded = false;
		}
		for (Runnable r : listeners)
			r.run();
	}

	public void refresh(boolean recursive, boolean reload) {
		refresh();
	}

	@Override
	public String toString() {
		return displayName;
	}
}
