// Stand-in for the management server's element model (host program): the settings of a firewall gateway.
package com.garlatec.firewall.settings;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

public class GatewaySettings extends KeyedElement {
    public GatewaySettings(String name) {
        super(name, 2502);
    }
}
