/*
 * Gives a simulated node its runtime behaviour: log senders, monitoring and generator queues on
 * the shared timer, policy upload state, a TLS context, and status changes that settle after a
 * delay. Log sending moves through prepareSendingLogs and startSendingLogs. startZombieLogs parks
 * the current sender in the zombie list and starts a new one, and the lock object guards those
 * swaps together with removeSender. Console lines go to the base class first and fall back to
 * record, reset and log here. onConnect applies the pending name, id and code and then starts
 * monitoring logs.
 */
package com.garlatec.simulation;

import com.garlatec.errors.SimulationException;
import com.garlatec.h2a.config.NodeConfiguration;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNodeDefinition;
import com.garlatec.h2a.monserver.core.MonitorHandle;
import com.garlatec.h2a.monserver.snapshot.MonitorSnapshot;
import com.garlatec.net.TlsConfig;
import com.garlatec.net.securesocket.NodeKeyManager;
import com.garlatec.net.tls.NetworkException;
import com.garlatec.net.tls.TlsUtils;
import com.garlatec.simulation.blacklist.generator.AddressGenerator;
import com.garlatec.simulation.blacklist.generator.BlacklistEntryGenerator;
import com.garlatec.simulation.blacklist.generator.ConnectionGenerator;
import com.garlatec.simulation.blacklist.generator.DomainGenerator;
import com.garlatec.simulation.blacklist.generator.PacketGenerator;
import com.garlatec.simulation.blacklist.generator.RuleGenerator;
import com.garlatec.simulation.dummyfirewall.LogCategories;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.util.AddressUtils;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.command.CommandLine;
import com.garlatec.util.timer.Scheduler;
import com.garlatec.util.zip.ZipEntryReader;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

/**
 * Simulated node: sends logs (current and zombie senders), runs the monitoring generators, keeps the uploaded
 * policy and simulates the delayed status changes of the node commands.
 */
public class SimulatedNode extends AbstractSimulatedNode {

    /**
     * Built lazily by getSslContext and reused after that.
     */
    private SSLContext sslContext;
    private final Object lock = new Object();
    protected List<LogSender2> zombieSenders;
    protected LogSender2 logSender;
    private final TaskQueue monitor;
    /**
     * Only sshEnabled starts as true; tlsEnabled starts false until applyConfig or setTls sets it.
     */
    private boolean tlsEnabled, sshEnabled = true;
    boolean enabled;
    private String savedPolicyPath;
    private String policyPath;
    /**
     * Starting value, 0 to 99, for the random walk in getStatusValue.
     */
    private int statusSeed = (int) (Math.random() * 100);

    private static long sId;

    /**
     * The counter is shared by every node, and the method is synchronized on the class, so each
     * call returns a distinct value, starting at 1.
     */
    public static final synchronized long nextSequence() {
        return ++sId;
    }

    public SimulatedNode(DummyEngine engine, DummyNodeDefinition nodeDefinition) {
        super(engine, nodeDefinition);
        // Monitoring snapshots come from a PacketGenerator bound to the shared timer and this
        // node.
        this.monitor = new PacketGenerator(getTimer(), this);
    }

    public void setEnabled(boolean record) {
        this.enabled = record;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public byte getStatus() {
        return getMonitorHandle().mStatus;
    }

    public void setStatus(byte status, boolean restart) {
        getNodeDefinition().setStatus(status, restart);
    }

    public void setStatus(byte status) {
        setStatus(status, false);
    }

    @Override
    public MonitorHandle getMonitorHandle() {
        return getNodeDefinition().getMonitorHandle();
    }

    boolean suspended;

    private volatile boolean busy;

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public boolean isSuspended() {
        return suspended;
    }

    @Override
    public void setSuspended(boolean stop) {
        // Only a change from not suspended to suspended does work: the monitor stops, the status
        // becomes 0, and a ResetTask is scheduled with a delay of 60000 on the shared timer.
        // Clearing the flag does not cancel that task.
        if (stop && !this.suspended) {
            resetMonitor();
            setStatus((byte) 0);
            ResetTask r = new ResetTask(this);
            DelayedRunTask d = new DelayedRunTask(this, r);
            getTimer().schedule(d, 60000L, false);
        }
        this.suspended = stop;
    }

    /** The simulation clock in ms. */
    public long getCurrentTime() {
        return getSimulation().getCurrentTime();
    }

    @Override
    public final long getNextSequence() {
        return nextSequence();
    }

    public final Scheduler getTimer() {
        // Every node uses the one scheduler held by DummyEngine.
        return DummyEngine.getSharedTimer();
    }

    String signatureFile;

    @Override
    public InputStream openSignatureFile() {
        // Returns null when no path is set, or when opening fails after the error is printed. The
        // caller owns any returned stream and must close it.
        InputStream is = null;
        if (getSignatureFile() != null) {
            try {
                is = new FileInputStream(getSignatureFile());
            } catch (Exception e) {
                System.err.println("bad signature file:" + getSignatureFile());
                e.printStackTrace(System.err);
            }
        }
        return is;
    }

    @Override
    public String getSignatureFile() {
        return signatureFile;
    }

    public void setSignatureFile(String path) {
        this.signatureFile = path;
    }

    private int policyUploadId;
    private ZipOutputStream policyStream;

    @Override
    public int getPolicyUploadId() {
        return this.policyUploadId;
    }

    @Override
    public ZipOutputStream getPolicyStream() {
        return this.policyStream;
    }

    @Override
    public void setPolicyUpload(int policyId, ZipOutputStream policyStream, String policyPath) {
        SimulationLoggers.demoLogger.info("set policy upload " + policyId + " for " + this);
        // The id and stream are written without locking, but the path is set under this node's
        // monitor, which the synchronized path getters also use.
        this.policyUploadId = policyId;
        this.policyStream = policyStream;
        synchronized (this) {
            this.policyPath = policyPath;
        }
    }


    @Override
    public synchronized String getPolicyPath() {
        return policyPath;
    }

    @Override
    public synchronized void savePolicyPath() {
        // Takes a snapshot of the current path. startSendingLogs reads only this copy, so a later
        // upload does not affect sending until the path is saved again.
        savedPolicyPath = getPolicyPath();
    }

    @Override
    public synchronized String getSavedPolicyPath() {
        return savedPolicyPath;
    }


    /**
     * Value of the running generator 901 when there is one, else a bounded random walk.
     */
    public synchronized int getStatusValue() {
        // Generator 901 is looked up without being created. When it is running and opaqueFlag is
        // 0, its value is returned and the walk is left alone. Otherwise the previous seed is
        // returned, and four times in five the seed moves by k = 5 - r - seed/5000, with r from 0
        // to 8, so steps run from -3 to 5 below 5000. A step that would go below zero is reversed:
        // with seed 2 and r 8, k is -3, so it becomes 3 and the next value is 5.
        int res;
        TaskQueue tg = getOrCreateGenerator(901, false);
        if (tg != null && tg.isRunning()) {
            res = tg.getCurrentValue();
            if (AbstractSimulatedNode.opaqueFlag == 0) return res;
        }
        res = this.statusSeed;
        if (Math.random() < .8) {
            int k = 5 - ((int) (Math.random() * 9)) - statusSeed / 5000;
            if (statusSeed + k < 0) k = -k;
            statusSeed += k;
        }

        return res;
    }


    @Override
    public void requeueMonitoring() {
        monitor.requeue();
    }

    @Override
    public MonitorSnapshot pollReadySnapshot() {
        return (MonitorSnapshot) monitor.pollReady();
    }

    @Override
    public MonitorSnapshot pollCompletedSnapshot() {
        return (MonitorSnapshot) monitor.pollCompleted();
    }

    @Override
    public MonitorSnapshot pollFinishedSnapshot() {
        return (MonitorSnapshot) monitor.pollFinished();

    }

    @Override
    public void startMonitoring() {
        monitor.start(2000);
    }

    public void resetMonitor() {
        monitor.stop();
    }

    @Override
    public boolean isMonitoring() {
        return monitor.isRunning();
    }

    @Override
    public synchronized TaskQueue getOrCreateGenerator(int id, boolean create) {
        // Synchronized on this node, so each id gets at most one generator. With create false,
        // only an existing generator or null is returned. Ids outside 900 to 904 return null and
        // store nothing.
        Integer key = AddressUtils.toInteger(id);
        TaskQueue tq = generatorsById.get(key);
        if (tq == null && create) {
            switch (id) {
                case 900:
                    tq = new AddressGenerator(getTimer(), this);
                    break;
                case 901:
                    tq = new BlacklistEntryGenerator(getTimer(), this);
                    break;
                case 902:
                    tq = new RuleGenerator(getTimer(), this);
                    break;
                case 903:
                    tq = new ConnectionGenerator(getTimer(), this);
                    break;
                case 904:
                    tq = new DomainGenerator(getTimer(), this);
                    break;
                default:
                    break;
            }
            if (tq != null) generatorsById.put(key, tq);
        }

        return tq;
    }

    /**
     * Guarded by this node's monitor through getOrCreateGenerator.
     */
    private final Map<Integer, TaskQueue> generatorsById = new HashMap<Integer, TaskQueue>(5);


    @Override
    public void changeDelay() {
        SimulationLoggers.engineLogger.debug(this + " change delay");
        // Only the current sender changes its delay; zombie senders are not touched.
        if (logSender != null) {
            logSender.changeDelay();
        }
    }

    @Override
    public void startSendingLogs(Set<Integer> activatedLogs, boolean start) throws SimulationException, NetworkException {
        SimulationLoggers.engineLogger.debug(this + " start sending logs");
        // A sender is created only when none exists; an existing sender is used as it is, even if
        // it is stopped.
        if (logSender == null) prepareSendingLogs();
        SimulationLoggers.engineLogger.debug(logSender + " start sending logs");
        // Uses the saved path. When that zip has the correlation policy entry, the entry is
        // wrapped in an attribute record with serial number, node id, a fresh sequence number and
        // address. Otherwise, or on a failure that is only logged, data stays null and sending
        // still starts.
        String policyPath = getSavedPolicyPath();
        byte[] data = null;
        if (policyPath != null) {
            try (FileInputStream fis = new FileInputStream(policyPath)) {
                byte[] toEncode = new ZipEntryReader(fis).readEntry("CORRELATION_CONF/correlation_policy.zip");
                if (toEncode != null) {
                    AttributeBuilder builder = AttributeBuilder.create(65000);
                    builder.putValue(1, getNodeDefinition().getSerialNumber());
                    builder.putNumber(3, getNodeDefinition().getNodeId());
                    // Takes a number from the counter shared by all nodes.
                    builder.putNumber(1030, getNextSequence());
                    builder.putAddress(4, getNodeDefinition().getAddress().getAddress());
                    builder.putBytes(1583, toEncode);
                    data = builder.toBytes();
                }
            } catch (Exception ex) {
                SimulationLoggers.engineLogger.error("Policy record encoding failed", ex);
            }
        }
        logSender.start(activatedLogs, start, data);
    }

    @Override
    public void prepareSendingLogs() throws SimulationException, NetworkException {
        SimulationLoggers.engineLogger.debug(this + " prepare sending logs");
        synchronized (lock) {
            // A running sender is kept. A missing or stopped sender is replaced, and a stopped one
            // is dropped without joining the zombie list.
            if (!isSending()) {
                logSender = LogSender2.create(this);
                SimulationLoggers.engineLogger.debug("new " + logSender);
            }
        }
    }

    @Override
    public void stopSendingLogs(Set<Integer> activatedLogIds) {

        SimulationLoggers.engineLogger.debug(this + " stop sending logs");
        // A null set is passed through; handleLogCommand uses null to stop every log.
        if (logSender != null) logSender.stop(activatedLogIds);
        int res = AbstractSimulatedNode.opaqueFlag;
        synchronized (lock) {
            if (zombieSenders != null) {
                // With opaqueFlag at 0, the loop keeps stopping the first zombie and leaves only
                // once the list is empty, so entries have to be removed while it runs, as
                // removeSender does. The lock is reentrant, so removeSender can enter it from this
                // same thread. With any other flag value the first zombie is stopped once.
                do {
                    if (zombieSenders.isEmpty()) break;
                    LogSender2 sender = zombieSenders.get(0);
                    sender.stop(activatedLogIds);
                } while (res == 0);
            }
        }
    }

    @Override
    public void startZombieLogs() throws SimulationException, NetworkException {
        SimulationLoggers.engineLogger.debug(this + " start sending logs like a zombie");
        synchronized (lock) {
            // the current sender is moved to the zombie list
            if (logSender != null) {
                if (zombieSenders == null) zombieSenders = new ArrayList<LogSender2>(1);
                // makeZombie is called only on a running sender, but the sender joins the list in
                // every case and logSender becomes null, so startSendingLogs below creates a new
                // one.
                if (logSender.isRunning()) {
                    SimulationLoggers.engineLogger.debug(logSender + "become a zombie");
                    logSender.makeZombie();
                }
                zombieSenders.add(logSender);
                logSender = null;
            }
        }
        // A fixed set of log type ids, started with start set to false.
        Set<Integer> activatedLogIds = new HashSet<Integer>();

        activatedLogIds.add(0);

        activatedLogIds.add(1);

        activatedLogIds.add(36);

        activatedLogIds.add(28);

        activatedLogIds.add(30);

        activatedLogIds.add(31);

        activatedLogIds.add(3);
        startSendingLogs(activatedLogIds, false);
    }

    public boolean isSending() {
        // True only when a sender exists and reports that it is running; prepareSendingLogs uses
        // this to decide whether to replace the sender.
        return logSender != null && logSender.isRunning();
    }

    @Override
    public LogSender2 getLogSender() {
        return logSender;
    }

    @Override
    public List<LogSender2> getZombieSenders() {
        return zombieSenders;
    }


    public void removeSender(LogSender2 sender) {
        synchronized (lock) {
            // Calls equals on the given sender, so it must not be null. When it is the current
            // sender, the field is cleared, and with opaqueFlag at 0 the zombie list is left
            // untouched. Any other sender is removed from the zombie list.
            if (sender.equals(logSender)) {
                logSender = null;
                if (AbstractSimulatedNode.opaqueFlag == 0) return;
            }
            if (zombieSenders != null) zombieSenders.remove(sender);
        }
    }

    private SSLContext createSslContext(TlsConfig cfg) throws NetworkException {
        int result = AbstractSimulatedNode.opaqueFlag;
        // Registers the provider, then builds a TLSv1 context whose key managers each hold this
        // node's id and the configured credentials. Trust managers and the random source are null,
        // so the JSSE defaults apply. Any failure is wrapped in a NetworkException.
        try {
            Security.addProvider(new Provider());

            SSLContext sc = SSLContext.getInstance("TLSv1");
            KeyManager[] kms = new KeyManager[TlsUtils.getKeyManagerCount(cfg)];
            for (int i = 0; i < kms.length; i++) {
                kms[i] = new NodeKeyManager(new StorableId(getNodeDefinition().getNodeId(),
                    14), cfg.getCredentials());
                if (result != 0) break;
            }
            sc.init(kms, null, null);
            return sc;
        } catch (Exception ex) {
            throw new NetworkException(ex);
        }
    }

    public SSLContext getSslContext() throws NetworkException {
        try {
            // Built once from the engine's TLS settings. If building fails, the field stays null
            // and the next call tries again.
            if (sslContext == null) {
                sslContext = createSslContext(DummyEngine.getSettings().getTlsConfig());
            }
        } catch (NetworkException ex) {
            throw ex;
        }
        return sslContext;
    }

    private void setStatusDelayed(byte status, byte finalStatus) {
        // The first status is set at once, and a new thread applies the final one through
        // DelayedStatusTask with a delay of 5000. For activate that means 2 now and 1 later, and
        // each call starts its own thread.
        setStatus(status);
        new Thread(new DelayedStatusTask(this, 5000L, finalStatus)).start();
    }

    @Override
    public void activate() {
        setStatusDelayed((byte) 2, (byte) 1);
    }

    @Override
    public void reload() {
        setStatusDelayed((byte) 6, (byte) 5);
    }

    @Override
    public void unlock() {
        setStatusDelayed((byte) 8, (byte) 7);
    }

    @Override
    public void deactivate() {
        setStatusDelayed((byte) 4, (byte) 3);
    }

    @Override
    public void reboot() {
        setStatusDelayed((byte) 10, (byte) 9);
    }

    public void applyConfig(NodeConfiguration result) {
        getNodeDefinition().applyConfiguration(result);

        // TLS changes only when the definition has a security config and an engine is set. It
        // turns on only when the security mode is 14, and off otherwise.
        if (getNodeDefinition().getSecurityConfig() != null && getEngine() != null) {
            setTls(getNodeDefinition().getSecurityMode() == 14);
        }
    }

    public void setTls(boolean enable) {
        this.tlsEnabled = enable;
    }

    public boolean isTls() {
        return tlsEnabled;
    }

    public final static int DEFAULT_TIMEOUT = 5000;

    @Override
    public String handleCommand(CommandLine l, boolean query) throws Exception {

        String text = super.handleCommand(l, query);
        try {
            // The base class answers plugin commands and passes other attributes to the
            // definition. Only when that reply is null or empty are record, reset and log tried
            // here.
            if (text != null && !text.isEmpty()) return text;
        } catch (Exception e) {
            throw e;
        }

        String val;
        text = "";

        try {
            if (l.size() < 2) {
                return "get or set need <node id> and <attribute> as attribute, to see all attributes if a node do a get <node id> all";
            }
        } catch (Exception e) {
            throw e;
        }

        val = l.getArg(1);
        try {
            if (val.equals("record")) {
                if (!query) {
                    setEnabled(l.getBoolean(2));
                }

                // The reply shows the flag after any change. When opaqueFlag is not 0, the checks
                // below still run and text is returned at the end.
                text = "record :" + isEnabled();
                if (AbstractSimulatedNode.opaqueFlag == 0) return text;

            }
            if (val.equals("reset")) {
                if (!query) {
                    setSuspended(l.getBoolean(2));
                }
                return "reset :" + isSuspended();
            }
            if (val.equals("log")) {
                return handleLogCommand(l, query);
            }
        } catch (Exception e) {
            throw e;
        }
        return text;
    }

    /**
     * get <id> log; set <id> log start [category ...] | stop [category ...] | zombie | delay. Without a
     * category, start sends all_logs_monitoring and stop ends every sender.
     */
    private String handleLogCommand(CommandLine l, boolean query) throws SimulationException, NetworkException {
        // The action is the word at index 2, and optional categories follow from index 3. A
        // missing action is empty, so a set without one returns the usage text.
        String action = l.size() > 2 ? l.getArg(2) : "";
        List<String> categories = l.size() > 3 ? l.getArgumentsFrom(3) : new ArrayList<String>();
        // A query changes nothing and only reports the sender state.
        if (!query) {
            if (action.equals("start")) {
                startSendingLogs(LogCategories.resolveTypeIds(categories.isEmpty()
                    ? Collections.singletonList("all_logs_monitoring") : categories), true);
            } else if (action.equals("stop")) {
                stopSendingLogs(categories.isEmpty() ? null : LogCategories.resolveTypeIds(categories));
            } else if (action.equals("zombie")) {
                startZombieLogs();
            } else if (action.equals("delay")) {
                changeDelay();
            } else {
                return "set <node id> log start [category ...] | stop [category ...] | zombie | delay";
            }
        }
        List<LogSender2> zombies = getZombieSenders();
        // Shows the current sender or "stopped", followed by the zombies when the list has any.
        return "log :" + (logSender == null ? "stopped" : logSender)
            + (zombies == null || zombies.isEmpty() ? "" : " zombies " + zombies);
    }

    @Override
    public boolean isSshEnabled() {
        SimulationLoggers.rootLogger.debug("ssh status is " + sshEnabled);
        return sshEnabled;
    }

    @Override
    public void setSshStatus(boolean active) {
        SimulationLoggers.rootLogger.debug("set ssh status to " + active);
        this.sshEnabled = active;
    }

    @Override
    public void setSsidStatus(String ssid, boolean active) {
        SimulationLoggers.rootLogger.debug("set SSID " + ssid + " status to " + active);
        getNodeDefinition().getSsid(ssid).setActive(active);
    }

    @Override
    public void onConnect() {
        try {
            super.onConnect();
            // The pending name, id and code are applied in that order, and each is reset to its
            // empty marker after it succeeds. An exception propagates and leaves the later pending
            // values in place.
            if (pendingName != null) {
                getNodeDefinition().setName(pendingName, true);
                pendingName = null;
            }

        } catch (Exception e) {
            throw e;
        }
        try {
            if (pendingId != -1) {
                getNodeDefinition().setId(pendingId, true);
                pendingId = -1;
            }


        } catch (Exception e) {
            throw e;
        }
        try {
            if (pendingCode != -1) {
                getNodeDefinition().setCode(pendingCode, true);
                pendingCode = -1;
            }
        } catch (Exception e) {
            throw e;
        }

        try {

            // Logging starts with all_logs_monitoring. A failure is only logged, so connection
            // handling continues.
            Set<Integer> activatedLogs = LogCategories.resolveTypeIds(Collections
                .singletonList("all_logs_monitoring"));
            startSendingLogs(activatedLogs, true);
        } catch (Exception e) {
            SimulationLoggers.mgtLogger.info(getNodeDefinition().getName() + " could not start sending logs.", e);
        }
    }

    /**
     * -1 means no pending code or id, and null means no pending name; the setPending methods fill
     * them and onConnect uses them up.
     */
    private int pendingCode = -1, pendingId = -1;
    private String pendingName;

    @Override
    public final void setPendingCode(int code) {
        pendingCode = code;
    }

    @Override
    public final void setPendingName(String name) {
        pendingName = name;
    }

    @Override
    public final void setPendingId(int nodeId) {
        this.pendingId = nodeId;
    }

    @Override
    public final int getPendingCode() {
        return pendingCode;
    }

    public static final SimulatedNode findOtherSession(Collection<SimulatedNode> col, SimulatedNode node) {
        SimulatedNode found = null;
        // Returns the first node, in the collection's iteration order, that has the same line id
        // and a different node id, or null if none does. The given node, and any node with its
        // node id, is never returned.
        int lineId = node.getNodeDefinition().getIdentifier().getLineId();
        int nodeId = node.getNodeDefinition().getNodeId();
        for (SimulatedNode n : col) {
            if (n.getNodeDefinition().getIdentifier().getLineId() == lineId && n.getNodeDefinition().getNodeId() != nodeId) {
                found = n;
                break;
            }
        }
        return found;
    }


}
