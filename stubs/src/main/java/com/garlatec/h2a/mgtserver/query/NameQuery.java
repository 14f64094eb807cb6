// Stand-in for the management server's search (host program): elements of a name, among given class ids.
package com.garlatec.h2a.mgtserver.query;

import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.List;

public class NameQuery {
    private String name;
    private List<?> types;
    private List<Integer> classIds;

    public void setName(String name) {
        this.name = name;
    }

    public void setTypes(List<?> types) {
        this.types = types;
    }

    public void setClassIds(List<Integer> classIds) {
        this.classIds = classIds;
    }

    public boolean matches(KeyedElement e) {
        return name != null && name.equals(e.getName()) && (classIds == null || classIds.contains(e.getClassId()));
    }
}
