// Stand-in for the management server's stored-object id (maker's platform library): an object id and its type.
package com.garlatec.h2a.mgtserver;

public class StorableId {
    private final int id;
    private final int type;

    public StorableId(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorableId && ((StorableId) o).id == id && ((StorableId) o).type == type;
    }

    @Override
    public int hashCode() {
        return id * 31 + type;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
