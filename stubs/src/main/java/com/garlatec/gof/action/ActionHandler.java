// Stand-in for the maker's GUI framework: an action that does its work itself.
package com.garlatec.gof.action;

public interface ActionHandler {
	void performAction(ActionContext context);
}
