/*
 * Deletes the demos selected in the view through the controller's server, refreshing the node
 * after each deletion, and shows the first failure in a dialog.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.action.ActionContext;
import com.garlatec.gof.action.ActionHandler;
import com.garlatec.gof.action.BaseAction;
import com.garlatec.h2a.gui.icons.IconFactory;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.util.message.MessageDialog;

import java.util.Iterator;

final class DeleteDemoAction
    extends BaseAction
    implements ActionHandler
{
    private DemoManagementServerNode controller;
    private DemoLicense demo;
    
    public DeleteDemoAction(final DemoManagementServerNode controller) {
        super("&Delete");
        this.controller = controller;
        this.putValue("SmallIcon", IconFactory.get(9).getIcon());
        this.putValue("glue", "GlueNew");
    }
    
    public void performAction(final ActionContext context) {
        // The guard is read once before the loop; when it is non-zero, only the first selected
        // item is deleted.
        final int guard = DemoView.guard;
        try {
            final Iterator iterator = context.getSelection().getItems().iterator();
            while (iterator.hasNext()) {
                // Each selected item must be a DemoLicense; otherwise the cast throws, the loop
                // stops, and demos deleted earlier in the loop stay deleted.
                this.demo = (DemoLicense) iterator.next();
                this.controller.getServer().deleteDemo(this.demo);
                this.controller.refresh(false, true);
                if (guard != 0) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            // A failure in a cast, a deletion or a refresh ends the whole loop, so selected items
            // after the failing one are left untouched.
            new MessageDialog(ex, "Failed to delete Demo.").show(context.getParentComponent());
        }
    }
}
