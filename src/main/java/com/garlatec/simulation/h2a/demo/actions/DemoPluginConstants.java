package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.h2a.gui.tree.MenuPath;
import com.garlatec.mpf.util.ResourceConstants;

/**
 * DemoView, DemoMenu, DemoResources and the node icons take their ids from here.
 */
public interface DemoPluginConstants extends ResourceConstants {
    int DEMO_MENU_ID = 1104281600;
    int HOST_ID = 1104297601;
    int DEMO_VIEW_ID = 1104311601;

    MenuPath PATH_DEMO = MenuPath.of("Demo");
}
