// Stand-in for the maker's management protocol library: FB command 13 (TcpDumpAbortCapture).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandTcpDumpAbortCapture extends FBCommand {
    public static final int CODE = 13;

    public FBCommandTcpDumpAbortCapture(MgmtMessage message) {
        super(message);
    }
}
