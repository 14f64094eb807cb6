// Stand-in for the management client's element keys (maker's platform): the id of an element of a class.
package com.garlatec.h2a.gui.keys;

import com.garlatec.h2a.mgtserver.StorableId;

public final class ElementKeys {
    private ElementKeys() {
    }

    public static StorableId create(int classId, int key) {
        return new StorableId(key, classId);
    }
}
