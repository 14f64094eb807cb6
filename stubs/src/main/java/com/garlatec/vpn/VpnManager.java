// Stand-in for the management server's VPN service (host program), over the element store.
package com.garlatec.vpn;

import com.garlatec.h2a.data.Repository;
import com.garlatec.h2a.mgtserver.FirewallCluster;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.engine.interfaces.ClusterVirtualInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.NodeInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.PhysicalInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.SingleNodeInterface;
import com.garlatec.vpn.model.Vpn;
import com.garlatec.vpn.model.editor.VpnData;
import com.garlatec.vpn.model.editor.VpnEditor;
import com.garlatec.vpn.model.gateway.InternalEndPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class VpnManager {
    private static final VpnManager INSTANCE = new VpnManager();

    public static VpnManager getInstance() {
        return INSTANCE;
    }

    /** One end point per address shared by the firewall's nodes (a single firewall's own addresses). */
    public List<InternalEndPoint> createEndPoints(FirewallCluster firewall) {
        List<InternalEndPoint> endPoints = new ArrayList<InternalEndPoint>();
        for (PhysicalInterface p : firewall.getPhysicalInterfaces()) {
            for (NodeInterface i : p.getInterfaces()) {
                if ((i instanceof ClusterVirtualInterface || i instanceof SingleNodeInterface) && i.getIPAddress() != null)
                    endPoints.add(new InternalEndPoint(i.getIPAddress()));
            }
        }
        return endPoints;
    }

    /** Sites are recomputed from the stored elements on every read here; nothing to refresh. */
    public void refreshSites(Set<?> siteKeys) {
    }

    public static VpnData loadVpnData(StorableId vpn, int mask) {
        return new VpnData((Vpn) Repository.getInstance().getElement(vpn));
    }

    public void applyEditorChanges(List<VpnEditor.Change> changes) {
        for (VpnEditor.Change change : changes) {
            List<StorableId> gateways = change.data.getVpn().getGateways(change.role);
            if (!gateways.contains(change.gateway))
                gateways.add(change.gateway);
        }
    }
}
