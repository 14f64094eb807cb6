// Stand-in for the data server's link event (maker's platform library). Wire of every event on a link:
// `type:i32, objectId:i32, len:i32, data`.
package com.garlatec.dataserver.events;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LinkEvent {
    private final int type;
    private final int objectId;

    public LinkEvent(int type, int objectId) {
        this.type = type;
        this.objectId = objectId;
    }

    public int getType() {
        return type;
    }

    public int getObjectId() {
        return objectId;
    }

    public static LinkEvent read(DataInputStream in) throws IOException {
        int type = in.readInt();
        int objectId = in.readInt();
        int len = in.readInt();
        if (len < 0) throw new IOException("negative event length");
        byte[] data = new byte[len];
        in.readFully(data);
        return len == 0 && type != DataEvent.DATA && type != DataEvent.REPLY ? new LinkEvent(type, objectId)
                : new DataEvent(type, objectId, 0, len, data);
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(type);
        out.writeInt(objectId);
        out.writeInt(0);
    }

    @Override
    public String toString() {
        return "LinkEvent " + type + " object " + objectId;
    }
}
