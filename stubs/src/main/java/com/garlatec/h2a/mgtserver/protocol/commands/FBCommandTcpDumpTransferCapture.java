// Stand-in for the maker's management protocol library: FB command 18 (TcpDumpTransferCapture).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandTcpDumpTransferCapture extends FBCommand {
    public static final int CODE = 18;

    public FBCommandTcpDumpTransferCapture(MgmtMessage message) {
        super(message);
    }
}
