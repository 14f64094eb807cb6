// Stand-in for the management server's VPN model (host program): a VPN gateway and its end points.
package com.garlatec.vpn.model.gateway;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.ArrayList;
import java.util.List;

public class Gateway extends KeyedElement {
    private List<?> endPoints = new ArrayList<Object>();

    protected Gateway(int classId) {
        super(null, classId);
    }

    public void setEndPoints(List<?> endPoints) {
        this.endPoints = endPoints;
    }
}
