// Stand-in for the management server's element model (host program): a server element and its address.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.util.net.FieldAddress;

public class ManagementServer extends KeyedElement {
    private final FieldAddress address;

    public ManagementServer(String name, FieldAddress address) {
        super(name, 18);
        this.address = address;
    }
}
