// Stand-in for the maker's management protocol library: FB command 14 (TcpDumpDeleteCapture).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandTcpDumpDeleteCapture extends FBCommand {
    public static final int CODE = 14;

    public FBCommandTcpDumpDeleteCapture(MgmtMessage message) {
        super(message);
    }
}
