// Stand-in for the management server's element model (host program): a server element and its address.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.util.net.FieldAddress;

public class LogServer extends KeyedElement {
    private final FieldAddress address;

    public LogServer(String name, FieldAddress address) {
        super(name, 7);
        this.address = address;
    }
}
