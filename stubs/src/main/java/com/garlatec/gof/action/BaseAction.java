// Stand-in for the maker's GUI framework, on Swing: an action run in the current action context.
package com.garlatec.gof.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class BaseAction extends AbstractAction {
	/** Marks a separator in a list of actions. */
	public static final Action SEPARATOR = new BaseAction("-");

	public BaseAction(String name) {
		super(name.replace("&", ""));
	}

	public void actionPerformed(ActionEvent e) {
		if (this instanceof ActionHandler)
			((ActionHandler) this).performAction(ActionContext.getCurrent());
		else
			execute(ActionContext.getCurrent());
	}

	public void execute(ActionContext context) {
	}
}
