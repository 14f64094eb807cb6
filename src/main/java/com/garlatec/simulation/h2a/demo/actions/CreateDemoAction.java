/*
 * Asks the user to confirm, then has the server of the controller node create a demo that covers
 * every cluster ("*") with an "all" filter, and refreshes the node so the new demo becomes
 * visible.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.action.ActionContext;
import com.garlatec.gof.action.ActionHandler;
import com.garlatec.gof.action.BaseAction;
import com.garlatec.h2a.gui.icons.IconFactory;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoFilter;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoRequest;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.util.message.DialogOption;
import com.garlatec.util.message.MessageDialog;
import com.garlatec.util.message.MessageType;

import java.util.ArrayList;
import java.util.List;

final class CreateDemoAction
    extends BaseAction
    implements ActionHandler
{
    private DemoManagementServerNode controller;
    private DemoLicense createdDemo;
    
    /**
     * The constructor stores the controller and sets the menu label, with "&" marking the
     * mnemonic, the small icon and the glue key through putValue.
     */
    public CreateDemoAction(final DemoManagementServerNode controller) {
        super("&Demo");
        this.controller = controller;
        this.putValue("SmallIcon", IconFactory.get(9).getIcon());
        this.putValue("glue", "GlueNew");
    }
    
    public void performAction(final ActionContext context) {
        try {
            final List<String> message = new ArrayList<String>();
            message.add("Do you want to create a new Demo from all objects in your environment ?");
            // Nothing happens unless the user answers yes; any other answer leaves the server and
            // the view untouched.
            if (new MessageDialog(message.toArray()).ask(context.getParentComponent(), MessageType.QUESTION, DialogOption.YES_NO).isYes()) {
                final List<String> clusters = new ArrayList<String>();
                clusters.add("*");
                // The created demo is kept in createdDemo, and the refresh below runs only if
                // createDemo returned without throwing.
                this.createdDemo = this.controller.getServer().createDemo(new DemoRequest("all", clusters, null, true, new DemoFilter("all", 0), null, null, null, null, false, false, false));
                this.controller.refresh(false, true);
            }
        }
        catch (Exception ex) {
            // Any exception from the dialog, the server call or the refresh lands here and is
            // shown to the user instead of propagating.
            new MessageDialog(ex, "Failed to create new logger").show(context.getParentComponent());
        }
    }
}
