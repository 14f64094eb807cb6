// Stand-in for the maker's XDR log record builder (log library); also reads a record back (XdrDecoder).
package com.garlatec.h2a.log;

import com.garlatec.alerter.model.events.AlertEvent;
import com.garlatec.h2a.util.Ipv4Value;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** One XDR log record: a big-endian frame {length:i32, body}, each field padded to 4 bytes. */
public class XdrRecordBuilder {
    private int sourceId, eventId, eventCode, action, ruleTag, sessionId, packetCount, bytesSent, bytesReceived,
            nodeId, sequenceNumber;
    private byte facility, severity, protocol, direction, icmpType, icmpCode;
    private short sourcePort, destinationPort, icmpId;
    private long timestamp;
    private String message = "";
    private Ipv4Value sourceAddress = new Ipv4Value(0), destinationAddress = new Ipv4Value(0);
    private AlertEvent alert;

    public void setSourceId(int v) { sourceId = v; }
    public void setMessage(String v) { message = v; }
    public void setEventId(int v) { eventId = v; }
    public void setFacility(byte v) { facility = v; }
    public void setEventCode(int v) { eventCode = v; }
    public void setSeverity(byte v) { severity = v; }
    public void setAction(int v) { action = v; }
    public void setProtocol(byte v) { protocol = v; }
    public void setSourcePort(short v) { sourcePort = v; }
    public void setDestinationPort(short v) { destinationPort = v; }
    public void setRuleTag(int v) { ruleTag = v; }
    public void setDirection(byte v) { direction = v; }
    public void setSessionId(int v) { sessionId = v; }
    public void setPacketCount(int v) { packetCount = v; }
    public void setBytesSent(int v) { bytesSent = v; }
    public void setBytesReceived(int v) { bytesReceived = v; }
    public void setSourceAddress(Ipv4Value v) { sourceAddress = v; }
    public void setDestinationAddress(Ipv4Value v) { destinationAddress = v; }
    public void setIcmpType(byte v) { icmpType = v; }
    public void setIcmpCode(byte v) { icmpCode = v; }
    public void setIcmpId(short v) { icmpId = v; }
    public void setAlert(AlertEvent v) { alert = v; }
    public void setNodeId(int v) { nodeId = v; }
    public void setTimestamp(long v) { timestamp = v; }

    public String getMessage() { return message; }
    /** The number the next {@link #toBytes()} writes; it grows by one with each record written. */
    public int getSequenceNumber() { return sequenceNumber; }
    public Ipv4Value getSourceAddress() { return sourceAddress; }
    public Ipv4Value getDestinationAddress() { return destinationAddress; }
    public short getSourcePort() { return sourcePort; }
    public Ipv4Value getSource() { return sourceAddress; }
    public int getNodeId() { return nodeId; }

    /** Writes the record as one frame. */
    public synchronized byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int v : new int[] {sequenceNumber++, nodeId, sourceId, eventId, eventCode, facility, severity, action,
                    protocol, sourceAddress.intValue(), destinationAddress.intValue(), sourcePort, destinationPort,
                    ruleTag, direction, sessionId, packetCount, bytesSent, bytesReceived, icmpType, icmpCode, icmpId,
                    alert == null ? 0 : alert.getId()}) {
                out.writeInt(v);
            }
            out.writeLong(timestamp);
            byte[] text = message.getBytes(StandardCharsets.UTF_8);
            out.writeInt(text.length);
            out.write(text);
            out.write(new byte[(4 - text.length % 4) % 4]);
            ByteBuffer frame = ByteBuffer.allocate(4 + bytes.size()).putInt(bytes.size()).put(bytes.toByteArray());
            return frame.array();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a frame's body as written by {@link #toBytes()}. */
    public void load(ByteBuffer in) {
        sequenceNumber = in.getInt(); nodeId = in.getInt(); sourceId = in.getInt(); eventId = in.getInt();
        eventCode = in.getInt(); facility = (byte) in.getInt(); severity = (byte) in.getInt(); action = in.getInt();
        protocol = (byte) in.getInt(); sourceAddress = new Ipv4Value(in.getInt());
        destinationAddress = new Ipv4Value(in.getInt()); sourcePort = (short) in.getInt();
        destinationPort = (short) in.getInt(); ruleTag = in.getInt(); direction = (byte) in.getInt();
        sessionId = in.getInt(); packetCount = in.getInt(); bytesSent = in.getInt(); bytesReceived = in.getInt();
        icmpType = (byte) in.getInt(); icmpCode = (byte) in.getInt(); icmpId = (short) in.getInt();
        int alertId = in.getInt();
        alert = alertId == 0 ? null : new AlertEvent(alertId);
        timestamp = in.getLong();
        byte[] text = new byte[in.getInt()];
        in.get(text);
        message = new String(text, StandardCharsets.UTF_8);
    }
}
