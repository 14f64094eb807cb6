// Stand-in for the management server's engine administration (host program): records the one-time passwords
// of the nodes' first contact.
package com.garlatec.h2a.admin;

import com.garlatec.h2a.mgtserver.EngineNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EngineAccess {
    private static final EngineAccess INSTANCE = new EngineAccess();
    private final Map<EngineNode, String> passwords = new ConcurrentHashMap<EngineNode, String>();

    public static EngineAccess getInstance() {
        return INSTANCE;
    }

    public void setOneTimePassword(EngineNode node, String password) {
        passwords.put(node, password);
    }

    public String getOneTimePassword(EngineNode node) {
        return passwords.get(node);
    }
}
