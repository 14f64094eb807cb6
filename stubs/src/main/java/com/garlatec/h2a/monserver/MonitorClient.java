// Stand-in for the management server's monitor client (host program): sends monitor requests to a node's monitor
// port with the engine's own codec (protocol.MessageCodec) and reads the messages that come back.
// Typed use: java -cp "target/classes:target/lib/*" com.garlatec.h2a.monserver.MonitorClient host=<node address>
// [port=15001] [request=1] [wait=3] (request 11/12: sent, then sent again after wait seconds; messages are read
// until one second passes without one; request 13 carries one match).
package com.garlatec.h2a.monserver;

import com.garlatec.h2a.monserver.core.MessageConst;
import com.garlatec.h2a.monserver.core.MonitorMessage;
import com.garlatec.h2a.monserver.core.MonitorRequest;
import com.garlatec.protocol.MessageBuffer;
import com.garlatec.protocol.MessageCodec;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class MonitorClient implements Closeable {
    private final Socket socket;

    public MonitorClient(String host, int port) throws IOException {
        socket = new Socket(host, port);
    }

    public void request(int type) throws IOException {
        MonitorRequest request = new MonitorRequest();
        request.SWITCH_RequestType = type;
        if (type == MessageConst.SET_MATCH) {
            request.mMatchArray.mMatch = new MonitorRequest.Match[] {new MonitorRequest.Match()};
        }
        MessageBuffer buffer = new MessageBuffer(null, 64, false, 4, 4);
        MessageCodec.create(request, new MessageConst(), buffer).encode(request);
        socket.getOutputStream().write(buffer.getBytes(), 0, buffer.getLength());
        socket.getOutputStream().flush();
    }

    /** The messages that arrive until none comes for the given time. */
    public List<MonitorMessage> read(int quietMillis) throws IOException {
        List<MonitorMessage> messages = new ArrayList<>();
        socket.setSoTimeout(quietMillis);
        MessageBuffer buffer = new MessageBuffer(socket.getInputStream(), 64, true, 4, 4);
        try {
            while (true) {
                MonitorMessage m = new MonitorMessage();
                MessageCodec.create(m, new MessageConst(), buffer).decode(m);
                messages.add(m);
            }
        } catch (SocketTimeoutException e) {
            return messages;
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        int port = 15001, type = 1, wait = 3;
        for (String arg : args) {
            String[] kv = arg.split("=", 2);
            switch (kv[0]) {
            case "host": host = kv[1]; break;
            case "port": port = Integer.parseInt(kv[1]); break;
            case "request": type = Integer.parseInt(kv[1]); break;
            case "wait": wait = Integer.parseInt(kv[1]); break;
            default: System.err.println("options: host= port= request= wait="); return;
            }
        }
        try (MonitorClient client = new MonitorClient(host, port)) {
            client.request(type);
            if (type == 11 || type == 12) {
                Thread.sleep(wait * 1000L);
                client.request(type);
            }
            for (MonitorMessage m : client.read(1000)) {
                System.out.println(describe(m));
            }
        }
    }

    static String describe(MonitorMessage m) {
        StringBuilder s = new StringBuilder("message " + m.SWITCH_MessageType);
        if (m.mClusterStatus != null) {
            for (int i = 0; i < m.mClusterStatus.IN_USE_mNodeStatus; i++)
                s.append(" node").append(i + 1).append("(status ").append(m.mClusterStatus.mNodeStatus[i].mStatus)
                        .append(", load ").append(m.mClusterStatus.mNodeStatus[i].mLoad).append(')');
        } else if (m.mStatistics != null) {
            for (int i = 0; i < m.mStatistics.IN_USE_mInterface; i++) {
                s.append(" if").append(i).append('[');
                for (int j = 0; j < m.mStatistics.mInterface[i].IN_USE_mCounter; j++)
                    s.append(j == 0 ? "" : ",").append(m.mStatistics.mInterface[i].mCounter[j].Value);
                s.append(']');
            }
        } else {
            Object c = m.mNew != null ? m.mNew : m.mUpdate != null ? m.mUpdate : m.mClose;
            s.append(' ').append(c);
        }
        return s.toString();
    }
}
