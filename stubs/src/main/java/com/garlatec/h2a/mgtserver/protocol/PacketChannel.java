// Stand-in for the management platform's packet channel (maker's platform library): H2A packets over a connection
// in the codec of com.garlatec.transport.PacketCodec (type first, then the body).
package com.garlatec.h2a.mgtserver.protocol;

import com.garlatec.h2a.buffer.MessageBuffer;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.packet.PacketBuffer;
import com.garlatec.h2a.mgtserver.packet.PacketHeader;
import com.garlatec.net.Connection;
import com.garlatec.transport.PacketCodec;
import com.garlatec.transport.PacketStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PacketChannel {
    private final Connection connection;
    private final int capacity;

    public PacketChannel(Connection connection, MessageBuffer buffer) {
        this.connection = connection;
        this.capacity = buffer.getCapacity();
    }

    public void send(H2aPacket packet) throws IOException {
        PacketStream stream = new PacketStream(null, capacity, true, 4, 4);
        PacketCodec.create(packet, new PacketHeader(), stream).encode(packet);
        connection.getOutputStream().write(stream.getBuffer(), 0, stream.getLength());
    }

    public void flush() throws IOException {
        OutputStream out = connection.getOutputStream();
        out.flush();
    }

    public H2aPacket receive() throws IOException {
        int type = new DataInputStream(connection.getInputStream()).readInt();
        PacketBuffer body = new PacketBuffer();
        PacketCodec.create(body, null, new PacketStream(connection.getInputStream(), capacity, true, 4, 4)).decode(body);
        return new H2aPacket(type, body);
    }
}
