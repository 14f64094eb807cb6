// Stand-in for the management server's services (host program): the element store.
package com.garlatec.h2a.services;

import com.garlatec.h2a.data.Repository;
import com.garlatec.h2a.mgtserver.persistency.PersistencyMediator;

public final class PersistencyFactory {
    private PersistencyFactory() {
    }

    public static PersistencyMediator getMediator() {
        return Repository.getInstance();
    }
}
