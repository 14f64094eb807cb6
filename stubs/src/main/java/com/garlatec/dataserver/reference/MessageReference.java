// Stand-in for the maker's data server library: points at a probe message by creator, time and sequence.
package com.garlatec.dataserver.reference;

import com.garlatec.protocol.probe.messages.ProbeMessage;

import java.nio.ByteBuffer;

public class MessageReference {
    private final int creatorId;
    private final long time;
    private final long sequence;

    public MessageReference(ProbeMessage message) {
        this(message.mCreatorCompId, message.mTime, message.mSeq);
    }

    private MessageReference(int creatorId, long time, long sequence) {
        this.creatorId = creatorId;
        this.time = time;
        this.sequence = sequence;
    }

    /** Read back from getBytes() (the form PacketFactory uses for value objects). */
    public MessageReference(byte[] bytes, boolean unused) {
        this(ByteBuffer.wrap(bytes).getInt(0), ByteBuffer.wrap(bytes).getLong(4), ByteBuffer.wrap(bytes).getLong(12));
    }

    public byte[] getBytes() {
        return ByteBuffer.allocate(20).putInt(creatorId).putLong(time).putLong(sequence).array();
    }

    public int getCreatorId() {
        return creatorId;
    }

    @Override
    public String toString() {
        return "ref " + creatorId + "/" + time + "/" + sequence;
    }
}
