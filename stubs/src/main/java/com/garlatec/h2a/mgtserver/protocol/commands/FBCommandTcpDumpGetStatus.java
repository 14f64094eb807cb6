// Stand-in for the maker's management protocol library: FB command 15 (TcpDumpGetStatus).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandTcpDumpGetStatus extends FBCommand {
    public static final int CODE = 15;

    public FBCommandTcpDumpGetStatus(MgmtMessage message) {
        super(message);
    }
}
