/*
 * Shared "Simulation" menu whose one entry opens the view registered under DEMO_VIEW_ID.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.action.ActionMenu;
import com.garlatec.gof.action.builtin.OpenViewAction;

import javax.swing.Action;

public interface DemoMenu {
    ActionMenu MENU = new ActionMenu("&Simulation",
            new Action[]{
                    new OpenViewAction(DemoPluginConstants.DEMO_VIEW_ID),
            }

    );
}
