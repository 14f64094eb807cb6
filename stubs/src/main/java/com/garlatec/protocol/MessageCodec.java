// Stand-in for the platform's monitor message codec (maker's platform library). Body of a request: `type:i32`
// [13: `n`, n x conn5]; of a message: `type:i32`, then 101 n x (status, load); 102 nIf x (nC x value);
// 103/104 conn5, flags, state, time:i64, info, nextHop; 105 conn5. conn5 = srcIp, dstIp, proto, srcPort, dstPort.
package com.garlatec.protocol;

import com.garlatec.h2a.monserver.connections.ConnectionCloseMessage;
import com.garlatec.h2a.monserver.connections.ConnectionMessage;
import com.garlatec.h2a.monserver.core.ClusterStatus;
import com.garlatec.h2a.monserver.core.Counter;
import com.garlatec.h2a.monserver.core.InterfaceCounters;
import com.garlatec.h2a.monserver.core.InterfaceStatistics;
import com.garlatec.h2a.monserver.core.MessageConst;
import com.garlatec.h2a.monserver.core.MonitorHandle;
import com.garlatec.h2a.monserver.core.MonitorMessage;
import com.garlatec.h2a.monserver.core.MonitorRequest;
import com.garlatec.util.serial.SerialException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class MessageCodec {
    private final MessageBuffer buffer;

    private MessageCodec(MessageBuffer buffer) {
        this.buffer = buffer;
    }

    public static MessageCodec create(Object target, MessageConst constants, MessageBuffer buffer) {
        return new MessageCodec(buffer);
    }

    public void decode(Object target) throws IOException {
        ByteBuffer in = buffer.readFrame();
        try {
            if (target instanceof MonitorRequest) {
                MonitorRequest r = (MonitorRequest) target;
                r.SWITCH_RequestType = in.getInt();
                if (r.SWITCH_RequestType == MessageConst.SET_MATCH) {
                    r.mMatchArray.mMatch = new MonitorRequest.Match[in.getInt()];
                    for (int i = 0; i < r.mMatchArray.mMatch.length; i++) {
                        r.mMatchArray.mMatch[i] = new MonitorRequest.Match();
                        readKey(in, r.mMatchArray.mMatch[i].mConnection);
                    }
                }
            } else {
                MonitorMessage m = (MonitorMessage) target;
                m.SWITCH_MessageType = in.getInt();
                switch (m.SWITCH_MessageType) {
                case MessageConst.CLUSTER_STATUS:
                    m.mClusterStatus = new ClusterStatus();
                    m.mClusterStatus.IN_USE_mNodeStatus = in.getInt();
                    m.mClusterStatus.mNodeStatus = new MonitorHandle[m.mClusterStatus.IN_USE_mNodeStatus];
                    for (int i = 0; i < m.mClusterStatus.IN_USE_mNodeStatus; i++) {
                        MonitorHandle h = m.mClusterStatus.mNodeStatus[i] = new MonitorHandle();
                        h.mStatus = in.get();
                        h.mLoad = in.get();
                    }
                    break;
                case MessageConst.STATISTICS:
                    m.mStatistics = new InterfaceStatistics();
                    m.mStatistics.IN_USE_mInterface = in.getInt();
                    m.mStatistics.mInterface = new InterfaceCounters[m.mStatistics.IN_USE_mInterface];
                    for (int i = 0; i < m.mStatistics.IN_USE_mInterface; i++) {
                        InterfaceCounters c = m.mStatistics.mInterface[i] = new InterfaceCounters();
                        c.IN_USE_mCounter = in.getInt();
                        c.mCounter = new Counter[c.IN_USE_mCounter];
                        for (int j = 0; j < c.IN_USE_mCounter; j++) {
                            c.mCounter[j] = new Counter();
                            c.mCounter[j].Value = in.getInt();
                        }
                    }
                    break;
                case MessageConst.CONNECTION_NEW:
                case MessageConst.CONNECTION_UPDATE:
                    ConnectionMessage c = new ConnectionMessage(true);
                    readKey(in, c);
                    c.flags = in.getInt();
                    c.state = in.getInt();
                    c.time = in.getLong();
                    c.info = readString(in);
                    c.nextHop = readString(in);
                    if (m.SWITCH_MessageType == MessageConst.CONNECTION_NEW) m.mNew = c; else m.mUpdate = c;
                    break;
                case MessageConst.CONNECTION_CLOSE:
                    m.mClose = new ConnectionCloseMessage(true);
                    readKey(in, m.mClose);
                    break;
                default:
                    throw new SerialException("unknown message type " + m.SWITCH_MessageType);
                }
            }
        } catch (BufferUnderflowException e) {
            throw new SerialException("truncated message");
        }
        if (in.hasRemaining()) {
            throw new SerialException("trailing bytes in message");
        }
    }

    public void encode(Object source) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (source instanceof MonitorRequest) {
            MonitorRequest r = (MonitorRequest) source;
            out.writeInt(r.SWITCH_RequestType);
            if (r.SWITCH_RequestType == MessageConst.SET_MATCH) {
                out.writeInt(r.mMatchArray.mMatch.length);
                for (MonitorRequest.Match match : r.mMatchArray.mMatch) writeKey(out, match.mConnection);
            }
        } else {
            MonitorMessage m = (MonitorMessage) source;
            out.writeInt(m.SWITCH_MessageType);
            if (m.mClusterStatus != null) {
                out.writeInt(m.mClusterStatus.IN_USE_mNodeStatus);
                for (int i = 0; i < m.mClusterStatus.IN_USE_mNodeStatus; i++) {
                    out.writeByte(m.mClusterStatus.mNodeStatus[i].mStatus);
                    out.writeByte(m.mClusterStatus.mNodeStatus[i].mLoad);
                }
            } else if (m.mStatistics != null) {
                out.writeInt(m.mStatistics.IN_USE_mInterface);
                for (int i = 0; i < m.mStatistics.IN_USE_mInterface; i++) {
                    InterfaceCounters c = m.mStatistics.mInterface[i];
                    out.writeInt(c.IN_USE_mCounter);
                    for (int j = 0; j < c.IN_USE_mCounter; j++) out.writeInt(c.mCounter[j].Value);
                }
            } else if (m.mNew != null || m.mUpdate != null) {
                ConnectionMessage c = m.mNew != null ? m.mNew : m.mUpdate;
                writeKey(out, c);
                out.writeInt(c.flags);
                out.writeInt(c.state);
                out.writeLong(c.time);
                writeString(out, c.info);
                writeString(out, c.nextHop);
            } else if (m.mClose != null) {
                writeKey(out, m.mClose);
            }
        }
        buffer.writeFrame(bytes.toByteArray());
    }

    private static void readKey(ByteBuffer in, ConnectionCloseMessage c) {
        c.srcIp = in.getInt();
        c.dstIp = in.getInt();
        c.proto = in.getInt();
        c.srcPort = in.getInt();
        c.dstPort = in.getInt();
    }

    private static void writeKey(DataOutputStream out, ConnectionCloseMessage c) throws IOException {
        out.writeInt(c.srcIp);
        out.writeInt(c.dstIp);
        out.writeInt(c.proto);
        out.writeInt(c.srcPort);
        out.writeInt(c.dstPort);
    }

    private static String readString(ByteBuffer in) {
        int len = in.getInt();
        if (len < 0) return null;
        byte[] b = new byte[len];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }
}
