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

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
