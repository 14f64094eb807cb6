// Stand-in for the maker's management protocol library: FB command 10 (Certificate).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandCertificate extends FBCommand {
    public static final int CODE = 10;

    public FBCommandCertificate(MgmtMessage message) {
        super(message);
    }

    /** The certificate in PEM. */
    public String getCertificate() {
        return getStringValue(TAG_VALUE);
    }
}
