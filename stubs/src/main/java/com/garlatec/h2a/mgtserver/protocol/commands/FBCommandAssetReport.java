// Stand-in for the maker's management protocol library: FB command 19 (AssetReport).
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class FBCommandAssetReport extends FBCommand {
    public static final int CODE = 19;

    public FBCommandAssetReport(MgmtMessage message) {
        super(message);
    }
}
