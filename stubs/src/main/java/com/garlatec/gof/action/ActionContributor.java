// Stand-in for the maker's GUI framework: a plug-in that contributes actions to the menus.
package com.garlatec.gof.action;

public interface ActionContributor {
	void registerActions() throws Exception;
}
