// Stand-in for the maker's management protocol library: FB command 5 (RestoreConfig).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandRestoreConfig extends FBCommand {
    public static final int CODE = 5;

    public FBCommandRestoreConfig(MgmtMessage message) {
        super(message);
    }

    public String getConfig() {
        return getStringValue(TAG_VALUE);
    }
}
