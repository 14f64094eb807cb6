/*
 * Starts or stops the demo of each selected item through the controller's server, depending on the
 * flag given at construction, and refreshes the controller after each one. Any failure ends the
 * loop and is shown in a dialog over the parent component.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.action.ActionContext;
import com.garlatec.gof.action.ActionHandler;
import com.garlatec.gof.action.BaseAction;
import com.garlatec.h2a.gui.icons.IconFactory;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.util.message.MessageDialog;

/**
 * Starts (or stops) each selected demo configuration through the "Demo" service, then refreshes the
 * node. A refusal is shown in an error dialog.
 */
final class RunDemoAction
    extends BaseAction
    implements ActionHandler
{
    private final DemoManagementServerNode controller;
    private final boolean start;

    public RunDemoAction(final DemoManagementServerNode controller, final boolean start) {
        super(start ? "&Start" : "S&top");
        this.controller = controller;
        this.start = start;
        this.putValue("SmallIcon", IconFactory.get(9).getIcon());
    }

    public void performAction(final ActionContext context) {
        try {
            // Each item is cast to DemoLicense, so a selected item of another kind fails at the
            // cast and goes to the error dialog.
            for (final Object item : context.getSelection().getItems()) {
                this.controller.getServer().setDemoStatus((DemoLicense) item, this.start);
                this.controller.refresh(false, true);
            }
        }
        catch (Exception ex) {
            // Items handled before the failing one stay changed; the dialog text follows the start
            // flag.
            new MessageDialog(ex, this.start ? "Failed to start Demo." : "Failed to stop Demo.").show(context.getParentComponent());
        }
    }
}
