// Stand-in for the blacklist protocol's record (maker's platform library). Wire: componentId, source address,
// source netmask, destination address, destination netmask (strings), protocol, low, high, startPort, endPort, duration.
package com.garlatec.net.protocol.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BlacklistRecord {
    public int componentId;
    public String sourceAddress, sourceNetmask, destinationAddress, destinationNetmask;
    public int protocol, low, high, startPort, endPort, duration;

    void read(DataInputStream in) throws IOException {
        componentId = in.readInt();
        sourceAddress = in.readUTF();
        sourceNetmask = in.readUTF();
        destinationAddress = in.readUTF();
        destinationNetmask = in.readUTF();
        protocol = in.readInt();
        low = in.readInt();
        high = in.readInt();
        startPort = in.readInt();
        endPort = in.readInt();
        duration = in.readInt();
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(componentId);
        out.writeUTF(sourceAddress);
        out.writeUTF(sourceNetmask);
        out.writeUTF(destinationAddress);
        out.writeUTF(destinationNetmask);
        for (int v : new int[] {protocol, low, high, startPort, endPort, duration}) out.writeInt(v);
    }
}
