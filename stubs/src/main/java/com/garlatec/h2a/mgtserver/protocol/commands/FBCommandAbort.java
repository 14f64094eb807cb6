// Stand-in for the maker's management protocol library: FB command 11 (Abort).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandAbort extends FBCommand {
    public static final int CODE = 11;

    public FBCommandAbort(MgmtMessage message) {
        super(message);
    }

    /** 4 aborts a running transfer. */
    public int getAbortType() {
        return getIntValue(TAG_VALUE, 0);
    }
}
