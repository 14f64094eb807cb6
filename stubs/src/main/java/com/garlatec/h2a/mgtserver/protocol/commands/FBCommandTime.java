// Stand-in for the maker's management protocol library: FB command 3 (Time).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandTime extends FBCommand {
    public static final int CODE = 3;

    public FBCommandTime(MgmtMessage message) {
        super(message);
    }

    public long getTime() {
        return getLongValue(TAG_VALUE, 0);
    }
}
