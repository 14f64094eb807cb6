// Stand-in for the maker's management protocol library: FB command 2 (Password).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandPassword extends FBCommand {
    public static final int CODE = 2;

    public FBCommandPassword(MgmtMessage message) {
        super(message);
    }

    public String getPassword() {
        return getStringValue(TAG_VALUE);
    }
}
