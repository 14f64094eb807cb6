// Stand-in for the maker's GUI framework: where an action runs (its window) and what is selected.
package com.garlatec.gof.action;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

public class ActionContext {
	private static volatile ActionContext current = new ActionContext(null, Collections.emptyList());
	private final Component parent;
	private final List<?> items;

	public ActionContext(Component parent, List<?> items) {
		this.parent = parent;
		this.items = items;
	}

	/** The context of the view that has the focus (set by the views on a selection). */
	public static ActionContext getCurrent() {
		return current;
	}

	public static void setCurrent(ActionContext context) {
		current = context;
	}

	public Component getParentComponent() {
		return parent;
	}

	public ActionContext getSelection() {
		return this;
	}

	public List<?> getItems() {
		return items;
	}
}
