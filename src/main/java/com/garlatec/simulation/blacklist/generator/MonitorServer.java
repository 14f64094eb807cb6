/*
 * Serves monitoring requests for simulated nodes over sockets. apply decodes one MonitorRequest
 * from a connection and either streams connection snapshots (types 11 and 12) or builds a single
 * response message. Cluster status replies probe node numbers 1 to 16 on the requesting node's
 * host and rescale their loads with random jitter. Traffic statistics are wholly generated, with
 * random counters on the first four of 16 interfaces. Each reply is encoded with MessageCodec into
 * a MessageBuffer and written straight to the socket's output stream.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNode;
import com.garlatec.h2a.monserver.connections.ConnectionCloseMessage;
import com.garlatec.h2a.monserver.connections.ConnectionInfo;
import com.garlatec.h2a.monserver.connections.ConnectionMessage;
import com.garlatec.h2a.monserver.core.ClusterStatus;
import com.garlatec.h2a.monserver.core.Counter;
import com.garlatec.h2a.monserver.core.InterfaceCounters;
import com.garlatec.h2a.monserver.core.InterfaceStatistics;
import com.garlatec.h2a.monserver.core.MessageConst;
import com.garlatec.h2a.monserver.core.MonitorHandle;
import com.garlatec.h2a.monserver.core.MonitorMessage;
import com.garlatec.h2a.monserver.core.MonitorRequest;
import com.garlatec.protocol.MessageBuffer;
import com.garlatec.protocol.MessageCodec;
import com.garlatec.errors.SimulationException;
import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.SocketServerBase;
import com.garlatec.util.serial.SerialException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class MonitorServer extends SocketServerBase {

    // Public --------------------------------------------

    public MonitorServer(SimulationHost owner, ServerSocket socket) {
        super(owner, socket);
    }

    // Overrides --------------------------------------------

    @Override
    protected ConfigFile createHandler(ConfigCommands configCommands, Socket s, SimulationHost owner) {
        // Each accepted socket gets a ConfigFile labelled Monitor, tied to the simulation item
        // found for that socket.
        return new ConfigFile("Monitor", configCommands, s, getOwner().findItem(s), owner);
    }

    @Override
    public void apply(ConfigFile configFile) throws IOException, SimulationException, SerialException {
        Socket s = configFile.getSocket();
        SimulationItem item = configFile.getItem();

        // Suspended items get no answer; the socket is closed before anything is read or written.
        if (item.isSuspended()) {
            s.close();
            return;
        }

        // The same buffer reads the request and is later reset to hold the encoded response.
        MessageBuffer io = new MessageBuffer(s.getInputStream(), BUFFER_SIZE, true, 4, 4);

        MonitorRequest req = new MonitorRequest();
        MessageCodec decoder = MessageCodec.create(req, new MessageConst(), io);
        try {
            decoder.decode(req);
            // 11: connections full, 12: connections update
            if (req.SWITCH_RequestType == 11
                    || req.SWITCH_RequestType == 12) {

                    // Snapshot requests write their own messages and return before the
                    // single-response path below.
                    sendMessages(item, req, s, BUFFER_SIZE);
                    return;
                } else if (req.SWITCH_RequestType == 13) { // set connections match
                    // Type 13 is only logged; buildResponse has no case for it, so it returns null
                    // and no reply is sent.
                    SimulationLoggers.monLogger.info(new Object[] {
                        "Set connections match",
                        req,
                        req.mMatchArray.mMatch[0].mConnection
                    });
                }
            MonitorMessage response = buildResponse(item, req);
            if (response == null) {
                return;
            }
            MessageCodec encoder = MessageCodec.create(response, new MessageConst(), io);

            // Resetting drops the decoded request bytes, so getBytes and getLength cover only the
            // encoded response.
            io.reset();
            encoder.encode(response);
            s.getOutputStream().write(io.getBytes(), 0, io.getLength());
            s.getOutputStream().flush();
        }
        catch (IOException e) {
            throw e;
        }

    }

    public MonitorMessage buildResponse(SimulationItem item, MonitorRequest req) {
        MonitorMessage response = null;
        // Types 2 to 5 share one generated statistics reply; any other type yields null.
        switch (req.SWITCH_RequestType) {
        case 1: // cluster status
            logInfo("request cluster status from " + item.getNodeDefinition().getName());
            response = buildClusterStatus(item.getNodeDefinition());
            break;
        case 2: // traffic statistics
        case 3:
        case 4:
        case 5:
            logInfo("request traffic statistics from " + item.getNodeDefinition().getName());
            response = buildTrafficStatistics();
            break;
        default:
        }
        return response;
    }

    private MonitorMessage buildClusterStatus(DummyHandle server) {
        MonitorMessage msg = new MonitorMessage();
        msg.SWITCH_MessageType = 101; // current cluster status

        ClusterStatus status = new ClusterStatus();
        // Node numbers 1 to 16 are probed; last ends as the highest number found, and IN_USE is
        // set to it.
        int nodes = 16;
        MonitorHandle[] array = new MonitorHandle[nodes];

        int last = 0;
        for (int i = 1; i <= nodes; i++) {
            DummyNode node = new DummyNode(server.getConfig().getHost(), i);
            SimulationItem item = getOwner().find(node);
            if (item != null) {
                array[i - 1] = item.getMonitorHandle();
                last = i;
            }
        }

        status.mNodeStatus = array;
        status.IN_USE_mNodeStatus = last;

        int[] cpu = new int[last];
        int max = 0;
        int sum = 0;
        for (int i = 0; i < last; i++) {
            // Each node's value is half its current load plus a random 30 to 80, since 80 -
            // 50*random lies in (30, 80] and the cast truncates.
            cpu[i] = array[i].mLoad / 2 + (int) (80.0 - 50.0 * Math.random());
            sum += cpu[i] ;
            if (cpu[i] > max) {
                max = cpu[i];
            }
        }
        // Adding a random amount from 0 to sum to the largest value keeps max at least each
        // cpu[i], so no scaled load exceeds 100. Example: cpu values 70 and 50 give sum 120; if 30
        // is added, max becomes 100 and the loads become 70 and 50.
        max += (int)(Math.random()*(sum+1));

        for (int i = 0; i < last; i++) {
            array[i].mLoad = (byte) (100*cpu[i] / max);
        }

        msg.mClusterStatus = status;

        return msg;
    }

    private static MonitorMessage buildTrafficStatistics() {
        MonitorMessage resp = new MonitorMessage();
        resp.SWITCH_MessageType = 102; // current interface statistics
        InterfaceStatistics stats = new InterfaceStatistics();
        // Sixteen interfaces of twelve counters each; only interfaces 0 to 3 get random values
        // from 0 to 999, and the rest report zero.
        stats.IN_USE_mInterface = 16;
        stats.mInterface = new InterfaceCounters[stats.IN_USE_mInterface];
        for (int i = 0; i < stats.IN_USE_mInterface; i++) {
            InterfaceCounters iface = new InterfaceCounters();
            iface.IN_USE_mCounter = 12;
            iface.mCounter = new Counter[iface.IN_USE_mCounter];
            for (int j = 0; j < iface.IN_USE_mCounter; j++) {
                iface.mCounter[j] = new Counter();
                if (i < 4) {
                    iface.mCounter[j].Value = (int)(1000 * Math.random());
                }
                else {
                    iface.mCounter[j].Value = 0;
                }
            }
            stats.mInterface[i] = iface;
        }
        resp.mStatistics = stats;
        return resp;
    }

    // Private --------------------------------------------

    private void logInfo(String message) { SimulationLoggers.monLogger.info(message); }

    /**
     * Streams one encoded message per polled snapshot, each written and flushed separately. Ready
     * snapshots go out as type 103 for both request types; an update (12) also sends completed
     * snapshots as 104 and finished ones as 105. A full request (11) calls requeueMonitoring first
     * and then sends only the ready snapshots. Log lines use the node's address, unlike the node
     * name used by buildResponse.
     */
    private void sendMessages(SimulationItem item, MonitorRequest req, Socket s, int bufferSize)
    throws IOException, SerialException, SimulationException {
        if (!item.isMonitoring()) item.startMonitoring();

        int full = 0;
        if (req.SWITCH_RequestType == 11) {
            logInfo("request connections full from " + item.getNodeDefinition().getAddress());
            full = 1;
            item.requeueMonitoring();
        }
        else {
            logInfo("request connections update from " + item.getNodeDefinition().getAddress());
        }

        ConnectionInfo mClose;
        ConnectionInfo mUpdate;
        ConnectionInfo mNew = item.pollReadySnapshot();
        while (mNew != null) {
            MonitorMessage resp = new MonitorMessage();
            resp.SWITCH_MessageType = 103; // connection insert
            resp.mNew = new ConnectionMessage(true);
            resp.mNew.copyFrom(mNew);

            // Each message gets a fresh output-only buffer with no input stream, sized like the
            // request buffer.
            MessageBuffer io = new MessageBuffer(null, bufferSize, false, 4, 4);
            MessageCodec encoder = MessageCodec.create(resp, new MessageConst(), io);
            encoder.encode(resp);
            s.getOutputStream().write(io.getBytes(), 0, io.getLength());
            s.getOutputStream().flush();

            mNew = item.pollReadySnapshot();
        }

        // Completed and finished snapshots are drained only for an update request.
        if (full == 0) {
            mUpdate = item.pollCompletedSnapshot();
            while (mUpdate != null) {
                MonitorMessage resp = new MonitorMessage();
                resp.SWITCH_MessageType = 104; // connection update
                resp.mUpdate = new ConnectionMessage(true);
                resp.mUpdate.copyFrom(mUpdate);

                MessageBuffer io = new MessageBuffer(null, bufferSize, false, 4, 4);
                MessageCodec encoder = MessageCodec.create(resp, new MessageConst(), io);

                encoder.encode(resp);
                s.getOutputStream().write(io.getBytes(), 0, io.getLength());
                s.getOutputStream().flush();

                mUpdate = item.pollCompletedSnapshot();
            }

            mClose = item.pollFinishedSnapshot();
            while (mClose != null) {
                MonitorMessage resp = new MonitorMessage();
                resp.SWITCH_MessageType = 105; // connection close
                resp.mClose = new ConnectionCloseMessage(true);
                resp.mClose.copyFrom(mClose);

                MessageBuffer io = new MessageBuffer(null, bufferSize, false, 4, 4);
                MessageCodec encoder = MessageCodec.create(resp, new MessageConst(), io);

                encoder.encode(resp);
                s.getOutputStream().write(io.getBytes(), 0, io.getLength());
                s.getOutputStream().flush();

                mClose = item.pollFinishedSnapshot();
            }
        }
    }

    /**
     * Messages reported through this hook go to the monitor logger.
     */
    public @Override void report(String message) {
        logInfo(message);
    }
}
