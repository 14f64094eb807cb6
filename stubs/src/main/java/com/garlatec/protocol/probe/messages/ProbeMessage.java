// Stand-in for the maker's probe protocol library: a probe message (blacklist request or reply of an engine),
// written and read by util.encoding.PacketFactory from its public fields.
package com.garlatec.protocol.probe.messages;

import com.garlatec.dataserver.reference.MessageReference;

public class ProbeMessage {
    public long mTime;
    public int mCreatorCompId;
    public long mSeq;
    public int situation;
    public String situationMessage;
    public MessageReference reference;

    @Override
    public String toString() {
        return "ProbeMessage[situation=" + situation + ", creator=" + mCreatorCompId + ", time=" + mTime
                + ", seq=" + mSeq + (situationMessage != null ? ", " + situationMessage : "")
                + (reference != null ? ", " + reference : "") + "]";
    }
}
