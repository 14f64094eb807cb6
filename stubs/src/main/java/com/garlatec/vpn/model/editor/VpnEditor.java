// Stand-in for the management server's VPN model (host program): collects gateways to add to a VPN's roles;
// VpnManager.applyEditorChanges applies them.
package com.garlatec.vpn.model.editor;

import com.garlatec.h2a.mgtserver.StorableId;

import java.util.ArrayList;
import java.util.List;

public class VpnEditor {
    private final VpnData data;
    private final List<Change> changes = new ArrayList<Change>();
    private VpnEditorMode mode = VpnEditorMode.VPN_EDITOR_VIEW_MODE;

    public VpnEditor(VpnData data) {
        this.data = data;
    }

    public void setMode(VpnEditorMode mode) {
        this.mode = mode;
    }

    public GatewayRole getCentralRole() {
        return GatewayRole.CENTRAL;
    }

    public GatewayRole getSatelliteRole() {
        return GatewayRole.SATELLITE;
    }

    public void addGateways(GatewayRole role, List<StorableId> gateways) {
        if (mode != VpnEditorMode.VPN_EDITOR_EDIT_MODE)
            throw new IllegalStateException("VPN editor not in edit mode");
        for (StorableId id : gateways)
            changes.add(new Change(data, role, id));
    }

    public List<Change> getChanges() {
        return changes;
    }

    /** One gateway added to a role of a VPN. */
    public static final class Change {
        public final VpnData data;
        public final GatewayRole role;
        public final StorableId gateway;

        Change(VpnData data, GatewayRole role, StorableId gateway) {
            this.data = data;
            this.role = role;
            this.gateway = gateway;
        }
    }
}
