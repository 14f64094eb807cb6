// Stand-in for the management client's tree: what a node shows when opened.
package com.garlatec.h2a.gui.tree;

public interface NodeView {
}
