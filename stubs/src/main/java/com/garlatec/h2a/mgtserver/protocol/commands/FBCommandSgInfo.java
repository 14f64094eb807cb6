// Stand-in for the maker's management protocol library: FB command 1 (SgInfo).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandSgInfo extends FBCommand {
    public static final int CODE = 1;

    public FBCommandSgInfo(MgmtMessage message) {
        super(message);
    }
}
