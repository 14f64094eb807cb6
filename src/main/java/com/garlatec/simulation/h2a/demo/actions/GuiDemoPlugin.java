/*
 * Plugin entry point for the demo GUI. It registers DemoLicense with the service registry under
 * HOST_ID, with DemoHostCellRenderer as its renderer. It adds the Simulation menu for Component
 * and, when developer tools are active, adds a Demo entry rooted at a DemoHostsFolder to the admin
 * menu. On a start event it launches a DemoModeThread; any other lifecycle event activates
 * DEMO_MODE directly.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.action.ActionContributor;
import com.garlatec.gof.tree.menu.MenuRegistry;
import com.garlatec.gof.view.registry.RegistryParticipant;
import com.garlatec.gof.view.registry.RendererRegistry;
import com.garlatec.h2a.app.Features;
import com.garlatec.h2a.gui.StartupListener;
import com.garlatec.h2a.gui.admin.AdminPaths;
import com.garlatec.h2a.gui.tree.AdminMenuContributor;
import com.garlatec.h2a.gui.tree.MenuEntry;
import com.garlatec.h2a.gui.tree.MenuTree;
import com.garlatec.h2a.mode.Mode;
import com.garlatec.h2a.mode.ModeManager;
import com.garlatec.h2a.util.PluginIds;
import com.garlatec.mpf.core.ServiceRegistry;
import com.garlatec.mpf.plugin.Plugin;
import com.garlatec.mpf.plugin.PluginEvent;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;

import java.awt.Component;

import javax.swing.Action;

public class GuiDemoPlugin extends Plugin implements DemoPluginConstants, RegistryParticipant, ActionContributor, AdminMenuContributor, StartupListener {
    public GuiDemoPlugin() {
        super(PluginIds.DEMO);
    }

    public void registerServices() throws Exception {
        ServiceRegistry.register(DemoLicense.class, HOST_ID);
        RendererRegistry.registerRenderer(DemoLicense.class, DemoHostCellRenderer.class);
    }

    public void unregisterServices() {
    }

    public void registerActions() throws Exception {
        MenuRegistry.addActions(Component.class, new Action[]{DemoMenu.MENU});
    }

    public void addAdminMenu(MenuTree tree) {
        // Both conditions must hold: the tree must already contain the admin config path and the
        // developer-tools feature must be active. Otherwise nothing is added.
        if ((tree.contains(AdminPaths.PATH_ADMIN_CONFIG) && Features.DEVELOPER_TOOLS.isActive())) {
            MenuEntry entry = new MenuEntry(0, PATH_DEMO);
            entry.setSortKey("Z-Dev-99");
            entry.setRootNode(new DemoHostsFolder());
            tree.add(entry);
        }
    }

    public void handleLifecycle(PluginEvent event) throws Exception {
        try {
            if(event.isStart()) {
                // Thread.start returns at once, so the lifecycle call does not wait for the mode
                // task to run.
                new DemoModeThread(this,"demo").start();
                if (DemoView.guard == 0) {
                    return;
                }
            }
            ModeManager.activate(Mode.DEMO_MODE);

        }catch (Exception e) {
            throw e;
        }
    }
}
