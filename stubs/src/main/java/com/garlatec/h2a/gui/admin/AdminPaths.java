// Stand-in for the management client's administration tree: its well-known paths.
package com.garlatec.h2a.gui.admin;

import com.garlatec.h2a.gui.tree.MenuPath;

public interface AdminPaths {
	MenuPath PATH_ADMIN_CONFIG = MenuPath.of("Configuration");
}
