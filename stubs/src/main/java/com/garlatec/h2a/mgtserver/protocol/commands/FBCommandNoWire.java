// Stand-in for the maker's management protocol library: FB command 9 (NoWire).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandNoWire extends FBCommand {
    public static final int CODE = 9;

    public FBCommandNoWire(MgmtMessage message) {
        super(message);
    }

    /** Null asks for the current setting. */
    public Boolean getNoWire() {
        return getBooleanValue(TAG_VALUE);
    }
}
