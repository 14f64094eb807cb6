// Stand-in for the management platform's packet header: given to PacketCodec, it puts the packet type first.
package com.garlatec.h2a.mgtserver.packet;

public class PacketHeader {
}
