// Stand-in for the management client's tree: how a node table shows its rows.
package com.garlatec.h2a.gui.tree;

public enum ViewMode {
	TABLE
}
