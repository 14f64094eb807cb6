// Stand-in for the management client's tree: the context a tree view opens in.
package com.garlatec.h2a.gui.tree;

public class TreeViewContext {
}
