package com.garlatec.simulation.h2a.demo.actions;

import com.garlatec.h2a.gui.tree.ChildListView;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoMarker;
import com.garlatec.util.errors.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

final class DemoHostList extends ChildListView {

    public DemoHostList(DemoManagementServerNode folder) {
        super(folder);
    }

    /**
     * A null result from getDemos becomes a one-entry list, while an empty list is returned
     * unchanged. Both remote calls may throw.
     */
    public List getChildren() throws ServiceException, RemoteException {
        List<DemoLicense> included = null;
        DemoManagementServerNode tank = (DemoManagementServerNode) getParentFolder();

        included = tank.getServer().findDemos((DemoMarker)null);

        // fall back to the server's own demo entry
        if (included == null) {
            included = new ArrayList<DemoLicense>();
            included.add(tank.getHostNode());
        }
        return included;
    }
}
