// Stand-in for the maker's management protocol library: FB command 16 (TcpDumpStartDump).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandTcpDumpStartDump extends FBCommand {
    public static final int CODE = 16;

    public FBCommandTcpDumpStartDump(MgmtMessage message) {
        super(message);
    }

    /** Capture duration in seconds. */
    public int getDuration() {
        return getIntValue(TAG_VALUE, 0);
    }
}
