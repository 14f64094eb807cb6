// Stand-in for the maker's management protocol library: FB command 8 (Ping).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandPing extends FBCommand {
    public static final int CODE = 8;

    public FBCommandPing(MgmtMessage message) {
        super(message);
    }

    public Boolean getOnOff() {
        return getBooleanValue(TAG_VALUE);
    }

    public String getPing() {
        return getStringValue(TAG_ARGUMENT);
    }
}
