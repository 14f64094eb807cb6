// Stand-in for the maker's management protocol library: FB record command (24 blacklist, 25 checksums); the
// record travels as the data entry (getData).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandRecord extends FBCommand {
    public FBCommandRecord(MgmtMessage message) {
        super(message);
    }
}
