// Stand-in for the management server's element model (host program): a firewall engine.
package com.garlatec.h2a.mgtserver;

import com.garlatec.firewall.settings.GatewaySettings;

public class FirewallCluster extends EngineCluster {
    private boolean monitoringDisabled;
    private boolean ldapReplicationEnabled;
    private GatewaySettings gatewaySettings;

    protected FirewallCluster(String name, int classId) {
        super(name, classId);
    }

    public void setMonitoringDisabled(boolean monitoringDisabled) {
        this.monitoringDisabled = monitoringDisabled;
    }

    public void setLDAPReplicationEnabled(boolean ldapReplicationEnabled) {
        this.ldapReplicationEnabled = ldapReplicationEnabled;
    }

    public void setFirewallGatewaySettings(GatewaySettings gatewaySettings) {
        this.gatewaySettings = gatewaySettings;
    }
}
