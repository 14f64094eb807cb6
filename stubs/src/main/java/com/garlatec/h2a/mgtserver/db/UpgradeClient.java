// Stand-in for the management server's upgrade client (host program): fetches a node's upgrade image and sends
// upgrade data to its upgrade port with the engine's own packet classes (UpgradePacket, UpgradePacketWriter).
// Typed use: java -cp "target/classes:target/lib/*" com.garlatec.h2a.mgtserver.db.UpgradeClient host=<node address>
// [port=4988] [image=<file to save the image to>] [send=<file to record on the node>] [version=2]
package com.garlatec.h2a.mgtserver.db;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpgradeClient implements Closeable {
    private final Socket socket;

    public UpgradeClient(String host, int port) throws IOException {
        socket = new Socket(host, port);
        socket.setSoTimeout(10000);
    }

    /** Asks for the image (a type 1 packet) and reads the type 2 packets up to the empty one. */
    public byte[] fetchImage(int version) throws IOException {
        byte[] header = new byte[UpgradePacket.HEADER_SIZE];
        UpgradePacket.writeHeader(header, version, 1, 0);
        socket.getOutputStream().write(header);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        UpgradePacket p = new UpgradePacket();
        for (p.read(socket.getInputStream()); p.getLength() > 0; p.read(socket.getInputStream())) {
            image.write(p.getData(), 0, p.getLength());
        }
        return image.toByteArray();
    }

    /** Sends data packets of the given type, each chunk its own packet, and the empty packet that ends them. */
    public void send(int version, int type, byte[]... chunks) throws IOException {
        UpgradePacketWriter out = new UpgradePacketWriter(socket.getOutputStream(), version, type);
        for (byte[] chunk : chunks) out.write(chunk, 0, chunk.length);
        out.finish();
    }

    /** The next packet the node sends (its refusal of a wrong version). */
    public UpgradePacket read() throws IOException {
        UpgradePacket p = new UpgradePacket();
        p.read(socket.getInputStream());
        return p;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1", image = null, send = null;
        int port = 4988, version = 2;
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            switch (kv[0]) {
            case "host": host = kv[1]; break;
            case "port": port = Integer.parseInt(kv[1]); break;
            case "image": image = kv[1]; break;
            case "send": send = kv[1]; break;
            case "version": version = Integer.parseInt(kv[1]); break;
            default: System.err.println("options: host= port= image=file send=file version="); return;
            }
        }
        try (UpgradeClient client = new UpgradeClient(host, port)) {
            if (image != null) {
                byte[] data = client.fetchImage(version);
                Files.write(Paths.get(image), data);
                System.out.println("image of " + data.length + " bytes saved to " + image);
            }
            if (send != null) {
                client.send(version, version == 2 ? 3 : 4, Files.readAllBytes(Paths.get(send)));
                if (version != 2) {
                    UpgradePacket p = client.read();
                    System.out.println("answer version " + p.getVersion() + " type 0x" + Integer.toHexString(p.getType()));
                } else {
                    System.out.println("sent " + send);
                }
            }
        }
    }
}
