// Stand-in for the management server's engine protocol message (maker's platform library): a message frame's
// attribute block.
package com.garlatec.h2a.mgtserver.engine.protocol;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;

public class ProtocolMessage extends MgmtMessage {
    public ProtocolMessage(byte[] data, int offset, int length) {
        super(data, offset, length);
    }
}
