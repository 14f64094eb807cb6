// Stand-in for the maker's management protocol library: a message the engine builds (MessageBuilder).
package com.garlatec.h2a.mgtserver.protocol.message;

import com.garlatec.h2a.mgtserver.protocol.commands.FBMessage;

public class Message extends FBMessage {
    public Message(byte[] data, int offset, int length) {
        super(data, offset, length);
    }
}
