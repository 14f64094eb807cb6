// Stand-in for the management server's element model (host program): a router and its address.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.util.net.FieldAddress;

public class Router extends KeyedElement {
    private final FieldAddress address;

    public Router(String name, FieldAddress address) {
        super(name, 3);
        this.address = address;
    }
}
