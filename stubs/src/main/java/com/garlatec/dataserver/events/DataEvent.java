// Stand-in for the data server's data event (maker's platform library): 21 = data from the peer, 14 = data to it.
package com.garlatec.dataserver.events;

import com.garlatec.util.db.ByteRange;
import com.garlatec.util.db.ByteSink;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DataEvent extends LinkEvent {
    public static final int DATA = 21, REPLY = 14;
    private final byte[] data;

    public DataEvent(int type, int objectId, int offset, int length, ByteSink sink) {
        this(type, objectId, offset, length, sink.getBuffer());
    }

    public DataEvent(int type, int objectId, int offset, int length, byte[] bytes) {
        super(type, objectId);
        this.data = Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public ByteRange getData() {
        return new ByteRange(data, 0, data.length);
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(getType());
        out.writeInt(getObjectId());
        out.writeInt(data.length);
        out.write(data);
    }
}
