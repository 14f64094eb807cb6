// Stand-in for the maker's management protocol library: FB command 12 (SetState).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandSetState extends FBCommand {
    public static final int CODE = 12;

    public FBCommandSetState(MgmtMessage message) {
        super(message);
    }

    public int getComponentId() {
        return getIntValue(TAG_VALUE, 0);
    }

    public Boolean getState() {
        return getBooleanValue(TAG_ARGUMENT);
    }
}
