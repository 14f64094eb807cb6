/*
 * Resource bundle giving the demo view its title and icon path. Keys are DEMO_VIEW_ID prefixed
 * with "T_" for text and "I_" for icon, so the title key is "T_1104311601".
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.util.resources.IconResources;
import com.garlatec.util.resources.TextResources;

import java.util.ListResourceBundle;

public class DemoResources extends ListResourceBundle
        implements TextResources, DemoPluginConstants, IconResources {

    private static final Object[][] contents = new Object[][] {
            {"T_" + DEMO_VIEW_ID, "Demo Environment"},
            {"I_" + DEMO_VIEW_ID, "/gui/Icons/16_bananaopen.gif"}
    };

    @Override
    public Object[][] getContents() {
        return contents;
    }
}
