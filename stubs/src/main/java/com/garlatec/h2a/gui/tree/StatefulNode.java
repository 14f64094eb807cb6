// Stand-in for the management client's tree: a node with a load state.
package com.garlatec.h2a.gui.tree;

public interface StatefulNode {
}
