// Stand-in for the maker's probe protocol library: a probe message (blacklist request or reply of an engine),
// written and read by util.encoding.PacketFactory from its public fields.
package com.garlatec.protocol.probe.messages;

import com.garlatec.dataserver.reference.MessageReference;
import com.garlatec.util.net.IpAddress;

public class ProbeMessage {
    public long mTime;
    public int mCreatorCompId;
    public long mSeq;
    public int situation;
    public String situationMessage;
    public MessageReference reference;
    public IpAddress address;
    public int eventId;
    public int senderId;
    public int timeout;
    public IpAddress sourceAddress;
    public int sourcePrefix;
    public IpAddress destinationAddress;
    public int destinationPrefix;
    public int protocol;
    public int sourcePort;
    public int sourcePortEnd;
    public int destinationPort;
    public int destinationPortEnd;
    public boolean enabled;
    public int[] clusterIds;

    @Override
    public String toString() {
        return "ProbeMessage[situation=" + situation + ", creator=" + mCreatorCompId + ", time=" + mTime
                + ", seq=" + mSeq + (situationMessage != null ? ", " + situationMessage : "")
                + (reference != null ? ", " + reference : "") + "]";
    }
}
