// Stand-in for the maker's management protocol library: FB command 17 (TcpDumpStopCapture).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandTcpDumpStopCapture extends FBCommand {
    public static final int CODE = 17;

    public FBCommandTcpDumpStopCapture(MgmtMessage message) {
        super(message);
    }
}
