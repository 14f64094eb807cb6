// Stand-in for the maker's management protocol library: FB command 7 (Latency).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandLatency extends FBCommand {
    public static final int CODE = 7;

    public FBCommandLatency(MgmtMessage message) {
        super(message);
    }

    public int getLatency() {
        return getIntValue(TAG_VALUE, 0);
    }
}
