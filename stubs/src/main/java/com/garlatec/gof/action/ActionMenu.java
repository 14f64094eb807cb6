// Stand-in for the maker's GUI framework, on Swing: a menu of actions (itself an action).
package com.garlatec.gof.action;

import javax.swing.Action;

public class ActionMenu extends BaseAction {
	private final Action[] actions;

	public ActionMenu(String name, Action[] actions) {
		super(name);
		this.actions = actions;
	}

	public ActionMenu(String name, String glue, int order, Action[] actions) {
		this(name, actions);
	}

	public Action[] getActions() {
		return actions;
	}
}
