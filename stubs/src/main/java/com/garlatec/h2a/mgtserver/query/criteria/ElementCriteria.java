// Stand-in for the management server's search (host program): elements of a class whose name holds the filter
// text (quotes removed). Class 6011 stands for every engine cluster.
package com.garlatec.h2a.mgtserver.query.criteria;

import com.garlatec.h2a.mgtserver.Cluster;
import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.h2a.mgtserver.query.DomainFilter;

import java.util.List;

public class ElementCriteria {
    public static final int ANY_CLUSTER = 6011;
    private int classId;
    private List<?> keys;
    private String filter = "";
    private DomainFilter domainFilter;

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setKeys(List<?> keys) {
        this.keys = keys;
    }

    public void setFilter(String filter) {
        this.filter = filter.replace("\"", "");
    }

    public void setDomainFilter(DomainFilter domainFilter) {
        this.domainFilter = domainFilter;
    }

    public boolean matches(KeyedElement e) {
        boolean cls = classId == ANY_CLUSTER ? e instanceof Cluster : e.getClassId() == classId;
        return cls && e.getName() != null && e.getName().contains(filter);
    }
}
