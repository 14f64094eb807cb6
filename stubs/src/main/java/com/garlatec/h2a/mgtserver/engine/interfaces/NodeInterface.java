// Stand-in for the management server's element model (host program): an addressed interface of a node and its roles.
package com.garlatec.h2a.mgtserver.engine.interfaces;

import com.garlatec.h2a.mgtserver.MultiViewAddress;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.IpNetwork;

public class NodeInterface {
    private FieldAddress address;
    private MultiViewAddress multiViewAddress;
    private IpNetwork network;
    private Object nodeId;
    private int nicId;
    private int dynamicIp;
    private boolean primaryMgt, backupMgt, primaryHeartBeat, backupHeartBeat, defaultOutgoing;
    private boolean usedToIdentifyAuthRequest, usedForAuthRequestSource, modified;
    private String comment;

    public FieldAddress getIPAddress() {
        return address != null || multiViewAddress == null ? address : multiViewAddress.getDefaultAddress();
    }

    public void setIPAddress(FieldAddress address) {
        this.address = address;
    }

    public void setMultiViewIPAddress(MultiViewAddress address) {
        this.multiViewAddress = address;
    }

    public IpNetwork getIPNetwork() {
        return network;
    }

    public void setIPNetwork(IpNetwork network) {
        this.network = network;
    }

    /** The node the interface belongs to; null for an interface of the whole cluster. */
    public Object getNodeId() {
        return nodeId;
    }

    public void setNodeId(Object nodeId) {
        this.nodeId = nodeId;
    }

    public void setNICId(int nicId) {
        this.nicId = nicId;
    }

    public void setDynamicIp(int dynamicIp) {
        this.dynamicIp = dynamicIp;
    }

    public boolean isPrimaryMgt() {
        return primaryMgt;
    }

    public void setPrimaryMgt(boolean v) {
        primaryMgt = v;
    }

    public void setBackupMgt(boolean v) {
        backupMgt = v;
    }

    public void setPrimaryHeartBeat(boolean v) {
        primaryHeartBeat = v;
    }

    public void setBackupHeartBeat(boolean v) {
        backupHeartBeat = v;
    }

    public void setDefaultOutgoing(boolean v) {
        defaultOutgoing = v;
    }

    public void setUsedToIdentifyAuthRequest(boolean v) {
        usedToIdentifyAuthRequest = v;
    }

    public void setUsedForAuthRequestSource(boolean v) {
        usedForAuthRequestSource = v;
    }

    public void setModified(boolean v) {
        modified = v;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Clears the roles. */
    public void initDefaults() {
        primaryMgt = backupMgt = primaryHeartBeat = backupHeartBeat = defaultOutgoing = false;
    }
}
