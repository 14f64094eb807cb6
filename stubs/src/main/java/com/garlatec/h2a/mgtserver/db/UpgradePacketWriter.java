// Stand-in for the management server's upgrade packet writer (maker's platform library): each write is one
// packet of the given type, finish() writes the empty packet that ends the transfer.
package com.garlatec.h2a.mgtserver.db;

import java.io.IOException;
import java.io.OutputStream;

public class UpgradePacketWriter extends OutputStream {
    private final OutputStream out;
    private final int version, type;

    public UpgradePacketWriter(OutputStream out, int version, int type) {
        this.out = out;
        this.version = version;
        this.type = type;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] header = new byte[UpgradePacket.HEADER_SIZE];
        UpgradePacket.writeHeader(header, version, type, len);
        out.write(header);
        out.write(b, off, len);
    }

    public void finish() throws IOException {
        write(new byte[0], 0, 0);
        out.flush();
    }
}
