// Stand-in for the management server's element model (host program): a logical interface (zone) of inspection traffic.
package com.garlatec.r2d2.elements;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

public class LogicalInterface extends KeyedElement {
    public LogicalInterface(String name) {
        super(name, 4021);
    }
}
