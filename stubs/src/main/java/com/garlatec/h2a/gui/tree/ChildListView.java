// Stand-in for the management client's tree: a node's view as the list of the objects below it.
package com.garlatec.h2a.gui.tree;

import java.util.List;

public class ChildListView implements NodeView {
	private final TreeNode folder;

	public ChildListView(TreeNode folder) {
		this.folder = folder;
	}

	public TreeNode getParentFolder() {
		return folder;
	}

	public List getChildren() throws Exception {
		return folder.getChildren();
	}
}
