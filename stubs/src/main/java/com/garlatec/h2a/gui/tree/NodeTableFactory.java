// Stand-in for the management client's tree: the root a node table starts from.
package com.garlatec.h2a.gui.tree;

public class NodeTableFactory {
	private final TreeNode root;

	public NodeTableFactory(TreeNode root) {
		this.root = root;
	}

	public TreeNode getRoot() {
		return root;
	}
}
