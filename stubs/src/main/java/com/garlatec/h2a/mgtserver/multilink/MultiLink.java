// Stand-in for the management server's element model (host program): a pool of net links.
package com.garlatec.h2a.mgtserver.multilink;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.List;

public class MultiLink extends KeyedElement {
    private List<?> members;

    public MultiLink(String name) {
        super(name, 1511);
    }

    public void setMultiLinkMembers(List<?> members) {
        this.members = members;
    }
}
