// Stand-in for the management server's element model (host program): a host and its address.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.util.net.FieldAddress;

public class Host extends KeyedElement {
    private FieldAddress primaryIPAddress;

    public Host() {
        super(null, 4);
    }

    public void setPrimaryIPAddress(FieldAddress address) {
        this.primaryIPAddress = address;
    }
}
