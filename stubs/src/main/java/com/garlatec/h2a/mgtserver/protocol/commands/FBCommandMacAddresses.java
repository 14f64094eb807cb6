// Stand-in for the maker's management protocol library: FB command 6 (MacAddresses).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandMacAddresses extends FBCommand {
    public static final int CODE = 6;

    public FBCommandMacAddresses(MgmtMessage message) {
        super(message);
    }
}
