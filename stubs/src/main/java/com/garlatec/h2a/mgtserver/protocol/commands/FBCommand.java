// Stand-in for the maker's management protocol library: an FB message resolved to a command
// (FBCommandResolver); its subclasses read their arguments from the block.
package com.garlatec.h2a.mgtserver.protocol.commands;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.h2a.mgtserver.protocol.message.Request;
import com.garlatec.h2a.mgtserver.protocol.message.Session;

public class FBCommand extends FBMessage implements Request, Session {
    public FBCommand(MgmtMessage message) {
        super(message.getBytes(), 0, message.getLength());
    }

    @Override
    public boolean isCommand() {
        return true;
    }

    public long getSessionId() {
        return getLongValue(TAG_SESSION, 0);
    }

    public int getCommandCode() {
        return getIntValue(TAG_CODE, 0);
    }

    public int getCommandId() {
        return getCommandCode();
    }

    public byte[] getData() {
        return getBytesValue(TAG_DATA);
    }
}
