// Stand-in for the management server's element store (host program): the store of this process, seeded with a
// management server (the server key) and a log server on this machine.
package com.garlatec.h2a.data;

import com.garlatec.h2a.mgtserver.LogServer;
import com.garlatec.h2a.mgtserver.ManagementServer;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.persistency.PersistencyMediator;
import com.garlatec.util.net.FieldAddress;

public class Repository extends PersistencyMediator {
    private static final Repository INSTANCE = new Repository();

    private Repository() {
        store(new ManagementServer("Management Server", FieldAddress.DEFAULT));
        store(new LogServer("Log Server", FieldAddress.DEFAULT));
    }

    public static Repository getInstance() {
        return INSTANCE;
    }

    public Object lookup(StorableId id) {
        return getElement(id);
    }
}
