/*
 * Action keyed "DEMO_MODE"; execute does nothing for any context passed in.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.action.ActionContext;
import com.garlatec.gof.action.BaseAction;
import com.garlatec.util.log.browser.LogBrowser;

public class DemoModeAction extends BaseAction {
	private LogBrowser browser;

	public DemoModeAction() {
		super("DEMO_MODE");
	}

	public void execute(ActionContext context) {
	}
}
