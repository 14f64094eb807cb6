// Stand-in for the management server's upgrade packet (maker's platform library). Wire:
// `version:u8, type:u8, length:i32, data`.
package com.garlatec.h2a.mgtserver.db;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class UpgradePacket {
    public static final int HEADER_SIZE = 6;
    private int version, type, length;
    private byte[] data = new byte[0];

    public void read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        version = din.readUnsignedByte();
        type = din.readUnsignedByte();
        length = din.readInt();
        if (length < 0) {
            throw new IOException("negative upgrade packet length " + length);
        }
        data = new byte[length];
        din.readFully(data);
    }

    public int getVersion() { return version; }
    public int getType() { return type; }
    public int getLength() { return length; }
    public byte[] getData() { return data; }

    public static void writeHeader(byte[] header, int version, int type, int length) {
        ByteBuffer.wrap(header).put((byte) version).put((byte) type).putInt(length);
    }
}
