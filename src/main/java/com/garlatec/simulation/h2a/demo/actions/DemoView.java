/*
 * Swing panel for the demo view. It places a table-mode NodeTable in its centre, fed by a
 * NodeTableFactory over a DemoHostsFolder model. The rows therefore start at the Demo Hosts folder
 * and descend to the server node and its demos. The static descriptor and column array tie the
 * view to its id and to the nodes that share its columns.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.gof.app.ViewComponent;
import com.garlatec.gof.info.ViewDescriptor;
import com.garlatec.gof.view.ViewPanel;
import com.garlatec.h2a.gui.tree.NodeTable;
import com.garlatec.h2a.gui.tree.NodeTableFactory;
import com.garlatec.h2a.gui.tree.TreeViewContext;
import com.garlatec.h2a.gui.tree.ViewMode;
import com.garlatec.h2a.gui.tree.table.ColumnValue;
import com.garlatec.h2a.gui.tree.table.Columns;
import com.garlatec.h2a.gui.tree.table.StandardColumns;

import java.awt.BorderLayout;

public class DemoView extends ViewPanel implements ViewComponent  {
    /**
     * Registered under DEMO_VIEW_ID, which DemoMenu's OpenViewAction and the DemoResources keys
     * also use.
     */
    static final ViewDescriptor descriptor = new ViewDescriptor(DemoPluginConstants.DEMO_VIEW_ID, "DemoView", DemoView.class, TreeViewContext.class);

    /**
     * NAME uses the standard column value, while the other four go through DemoTableValue.
     * DemoManagementServerNode installs this same static array.
     */
    public static final ColumnValue[] columns = new ColumnValue[]{
            StandardColumns.NAME,
            new DemoTableValue(Columns.STATUS),
            new DemoTableValue(Columns.ENABLED),
            new DemoTableValue(Columns.CREATED),
            new DemoTableValue(Columns.EXPIRES),
    };

    public final DemoHostsFolder model = new DemoHostsFolder();
    private NodeTable table;
    public static int guard;

    public DemoView() {
        setLayout(new BorderLayout());
        add(createTable(), BorderLayout.CENTER);
    }

    private NodeTable createTable() {

        // Created on the first call and reused after that, so repeated calls return one table per
        // panel.
        if (table == null) {
            table = new NodeTable(ViewMode.TABLE);

            NodeTableFactory factory = new NodeTableFactory(model);
            table.setFactory(factory);
        }
        return table;
    }
}
