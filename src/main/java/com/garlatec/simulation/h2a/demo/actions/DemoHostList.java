/*
 * Supplies the child rows for a DemoManagementServerNode view by asking that node's DemoService
 * for its demos. If the service returns null, it falls back to a one-element list holding the
 * server's own demo.
 */
package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.h2a.gui.tree.ChildListView;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.util.errors.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

final class DemoHostList extends ChildListView {

    public DemoHostList(DemoManagementServerNode folder) {
        super(folder);
    }

    public List getChildren() throws ServiceException, RemoteException {
        List<DemoLicense> demos = null;
        // The cast throws ClassCastException for any other folder type;
        // DemoManagementServerNode.createView is the creator in this document.
        DemoManagementServerNode serverNode = (DemoManagementServerNode) getParentFolder();

        demos = serverNode.getServer().findDemos(null);

        // fall back to the server's own demo entry
        if (demos == null) {
            demos = new ArrayList<DemoLicense>();
            demos.add(serverNode.getHostNode());
        }
        return demos;
    }
}
