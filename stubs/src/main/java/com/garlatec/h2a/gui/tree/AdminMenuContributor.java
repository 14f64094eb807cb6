// Stand-in for the management client's plug-in contract: adds entries to the administration tree.
package com.garlatec.h2a.gui.tree;

public interface AdminMenuContributor {
	void addAdminMenu(MenuTree tree);
}
