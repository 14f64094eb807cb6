// Stand-in for the maker's management protocol library: FB command 4 (QuaggaConfig).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandQuaggaConfig extends FBCommand {
    public static final int CODE = 4;

    public FBCommandQuaggaConfig(MgmtMessage message) {
        super(message);
    }
}
