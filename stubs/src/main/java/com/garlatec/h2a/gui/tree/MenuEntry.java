// Stand-in for the management client's administration tree: an entry and the tree node it opens.
package com.garlatec.h2a.gui.tree;

public class MenuEntry {
	private final int order;
	private final MenuPath path;
	private String sortKey;
	private TreeNode rootNode;

	public MenuEntry(int order, MenuPath path) {
		this.order = order;
		this.path = path;
	}

	public MenuPath getPath() {
		return path;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortKey() {
		return sortKey != null ? sortKey : path.toString();
	}

	public void setRootNode(TreeNode rootNode) {
		this.rootNode = rootNode;
	}

	public TreeNode getRootNode() {
		return rootNode;
	}
}
