// Stand-in for the management server's element model (host program): an address with other views seen from given elements (NAT).
package com.garlatec.h2a.mgtserver;

import com.garlatec.util.net.FieldAddress;

import java.util.LinkedHashMap;
import java.util.Map;

public class MultiViewAddress {
    private final Map<Object, FieldAddress> views = new LinkedHashMap<Object, FieldAddress>();
    private FieldAddress defaultAddress;

    public FieldAddress getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(FieldAddress address) {
        this.defaultAddress = address;
    }

    public void setAddress(FieldAddress address) {
        setDefaultAddress(address);
    }

    public void declareNatView(Object viewer, FieldAddress address) {
        views.put(viewer, address);
    }
}
