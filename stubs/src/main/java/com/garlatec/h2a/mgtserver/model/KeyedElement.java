// Stand-in for the management server's element model (host program): a stored element with a key, a name and a class id.
package com.garlatec.h2a.mgtserver.model;

import com.garlatec.h2a.mgtserver.StorableId;

public class KeyedElement {
    private final int classId;
    private int key;
    private String name;

    public KeyedElement(String name, int classId) {
        this.name = name;
        this.classId = classId;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassId() {
        return classId;
    }

    public StorableId getStorableId() {
        return new StorableId(key, classId);
    }

    /** Every element of the stand-in lies in the root domain. */
    public int getDomainFid() {
        return 0;
    }

    @Override
    public String toString() {
        return name + " (" + getStorableId() + ")";
    }
}
