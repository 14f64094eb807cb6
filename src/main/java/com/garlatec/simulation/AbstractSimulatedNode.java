/*
 * Holds a simulated node's definition handle, its list of activated plugins and some mutable node
 * state, and turns console get/set lines into plugin or attribute changes. handleCommand sends the
 * "plugin" attribute to togglePlugin and passes every other attribute to the definition handle.
 * togglePlugin chooses each insert position with findPluginIndex, and findNextPlugin scans the
 * list with that same search, so callers can step through plugins of rising index. getCommands
 * builds set lines that replay the activations. Equality, ordering and hashing all come from the
 * definition handle.
 */
package com.garlatec.simulation;

import com.garlatec.errors.SimulationException;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyNodeDefinition;
import com.garlatec.net.tls.NetworkException;
import com.garlatec.simulation.command.CommandContext;
import com.garlatec.simulation.common.state.SimulationState;
import com.garlatec.simulation.command.CountedValidator;
import com.garlatec.simulation.command.PluginConfig;
import com.garlatec.util.command.CommandLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipOutputStream;

/**
 * Base simulated node: holds the node definition and the activated plugins, and answers the plugin and
 * attribute get/set commands. The node actions do nothing by default.
 */
public abstract class AbstractSimulatedNode implements SimulationItem {
    private final DummyEngine engine;
    /**
     * The constructor always assigns a newly created DummyHandle wrapping the given definition, so
     * the field is never null.
     */
    private final DummyHandle nodeDefinition;

    /**
     * Activated plugin handlers. Only togglePlugin changes this list, and it picks each insert
     * position with findPluginIndex.
     */
    private final List<CountedValidator> plugins = new ArrayList<CountedValidator>();

    public AbstractSimulatedNode(DummyEngine engine, DummyNodeDefinition nodeDefinition) {
        this.nodeDefinition = new DummyHandle(nodeDefinition);
        this.engine = engine;
    }

    @Override
    public DummyEngine getEngine() {
        return this.engine;
    }

    @Override
    public final DummyHandle getNodeDefinition() {
        return nodeDefinition;
    }

    @Override
    public String toString() {
        String s = "";
        if (this.nodeDefinition != null) {
            s = this.nodeDefinition.toString();

        } else {
            s = "null node definition";
        }
        s += ", - plugins:" + describePlugins();
        return s;
    }

    public String describePlugins() {

        StringBuffer sb = new StringBuffer();
        for (CountedValidator p : plugins) {
            sb.append("" + p.getIndex() + ":" + p.getName() + "{" + p.getArguments() + "},");
        }
        return sb.toString();
    }

    @Override
    public List<String> getCommands() {
        List<String> cmds = new ArrayList<String>();
        cmds.addAll(nodeDefinition.getAttributeCommands());
        // Plugin replay lines are added only when the node id is above 0. Each line has the form
        // "set <identifier> plugin <name> true <index>" and carries no plugin arguments.
        if (this.nodeDefinition.getNodeId() > 0) {
            for (CountedValidator p : plugins) {
                if (p != null)
                    cmds.add("set " + nodeDefinition.getIdentifier() + " plugin " + p.getName() + " true " + p.getIndex());
            }
        }
        return cmds;
    }

    /**
     * Activates or removes the plugin named attr and returns a message. Activation needs a known
     * config and inserts before the first plugin whose index is at least level. With plugins at 1,
     * 3 and 5, adding level 3 finds position 1 and gives 1, new 3, 3, 5, while level 7 finds
     * nothing and appends. Deactivation ignores level and removes each handler whose command is
     * that same config object.
     */
    private String togglePlugin(CommandLine line, String attr, boolean on, int level) {
        String s = (on ? "" : "de") + "activate plugin " + attr;
        int l = line.size();
        PluginConfig p = CommandContext.getInstance().findCommand(attr);
        CountedValidator toAdd = null;
        if (on) {
            if (p != null) {
                String[] args = null;
                // plugin arguments start after the level
                if (l > 5) {
                    args = new String[l - 5];
                    for (int i = 5; i < l; ++i) {
                        args[i - 5] = line.getArg(i);
                    }
                }

                toAdd = p.createHandler(level, args);
                int k = findPluginIndex(level, null);
                if (k >= 0 && k < plugins.size()) {
                    plugins.add(k, toAdd);
                } else
                    plugins.add(toAdd);

            } else {
                // This message replaces the activation text, and the list is left unchanged.
                s = " plugin " + attr + " not supported. Did you mispell it ?";
            }

        } else {
            Iterator<CountedValidator> cIt = plugins.iterator();
            while (cIt.hasNext()) {
                CountedValidator cur = cIt.next();
                if (cur.getCommand() == p) {
                    cIt.remove();
                    s = s + " removing " + cur;
                }
            }
        }
        return s;
    }

    /**
     * Returns the position of the first plugin whose index is at least level and, when clazz is
     * non-null, is an instance of it. Returns -1 for an empty list or when nothing matches.
     */
    private int findPluginIndex(int level, Class<?> clazz) {
        int k = -1;
        CountedValidator cur = null;
        int l = plugins.size();
        if (l > 0) {
            for (int i = 0; k == -1 && i < l; ++i) {
                cur = plugins.get(i);
                if (cur.getIndex() >= level && (clazz == null || clazz.isInstance(cur))) {
                    k = i;
                }
            }
        }
        return k;
    }

    @Override
    public CountedValidator findNextPlugin(CountedValidator counted, Class<?> clazz) {
        CountedValidator res = null;
        // The search starts one above the given plugin's index, or at 0 when counted is null, so
        // passing back each result returns plugins of strictly rising index. With indexes 1, 3, 5
        // and counted at 3, the search starts at 4 and returns the plugin at 5; after 5 it returns
        // null.
        int d = counted == null ? 0 : counted.getIndex() + 1;
        if (plugins.size() > 0) {
            int k = findPluginIndex(d, clazz);
            if (k >= 0 && k < plugins.size())
                res = plugins.get(k);
        }
        return res;
    }

    @Override
    public String handleCommand(CommandLine line, boolean query) throws Exception {
        try {
            if (line.size() < 2) {
                return "get or set need <node id> and <attribute> as attribute, to see all attributes if a node do a get <node id> all";
            }
        } catch (Exception e) {
            throw e;
        }
        String s = "";
        String val = line.getArg(1);
        try {
            if (val.equals("plugin")) {
                if (!query) {
                    if (line.size() >= 4) {
                        s = togglePlugin(line, line.getArg(2), line.getBoolean(3), line.getInt(4));
                    } else {
                    /*plugin <plugin name> <true|false> <level> <plugin args...>"*/
                        s = "set (X,Y) plugin <plugin name> <true|false> <level> <plugin args...>";
                    }
                } else {
                    // A query lists the plugins the command context knows, followed by the
                    // activated ones.
                    s = "possible plugins :" + CommandContext.getInstance().describe() + "\n";
                    s += "activated :" + describePlugins();
                }
            } else {
                // Any attribute other than "plugin" is answered by the definition handle, and its
                // reply is returned unchanged.
                s = nodeDefinition.handleCommand(line, query);
            }
        } catch (Exception e) {
            throw e;
        }
        return s;
    }

    /**
     * The actions below have empty bodies here; SimulatedNode overrides every one of them.
     */
    @Override
    public void requeueMonitoring() {
    }

    @Override
    public void unlock() {
    }


    @Override
    public void deactivate() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void activate() {
    }

    @Override
    public void reboot() {
    }

    @Override
    public void changeDelay() {
    }

    @Override
    public void setPolicyUpload(int fileId, ZipOutputStream chunkStream, String policyPath) {
    }

    @Override
    public void setSshStatus(boolean enable) {
    }

    @Override
    public void setSsidStatus(String ssids, boolean active) {
    }

    @Override
    public void startMonitoring() {
    }

    @Override
    public void setSuspended(boolean enable) {
    }

    @Override
    public void startZombieLogs() throws SimulationException, NetworkException {
    }


    @Override
    public void onConnect() {
    }

    @Override
    public void setPendingCode(int nextState) {
    }

    @Override
    public void setPendingName(String nodeName) {
    }

    @Override
    public void setPendingId(int nodeId) {
    }

    @Override
    public int compareTo(SimulationItem item) {
        // Orders by the definition handle. The null branch returns 1 when the other item has a
        // definition and 0 otherwise.
        if (this.nodeDefinition != null)
            return this.nodeDefinition.compareTo(item.getNodeDefinition());
        else
            return item != null && item.getNodeDefinition() != null ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the same definition handle that hashCode uses, so equal nodes hash alike.
        return o instanceof AbstractSimulatedNode && (nodeDefinition == null ? ((AbstractSimulatedNode) o)
            .nodeDefinition == null : nodeDefinition.equals(((AbstractSimulatedNode) o).nodeDefinition));
    }

    @Override
    public int hashCode() {
        int res = 0;
        if (nodeDefinition != null) res = nodeDefinition.hashCode();
        return res;
    }


    /**
     * Holds the sequence returned by both getSessionId and getUploadId, so setUploadId also
     * changes the session id.
     */
    private final SimulationState state = new SimulationState();
    /**
     * These fields are volatile, so a value written by a setter on one thread is visible to
     * readers on other threads.
     */
    private volatile String policyName;
    private volatile int updatePackage = -1;
    private volatile boolean active = true;
    private volatile Boolean noWire = Boolean.FALSE;
    /**
     * Per-target ping flags. ConcurrentHashMap allows concurrent puts but throws
     * NullPointerException for a null target.
     */
    private final java.util.Map<String, Boolean> pings = new java.util.concurrent.ConcurrentHashMap<String, Boolean>();

    @Override
    public DummyNodeDefinition getConfig() {
        return nodeDefinition.getConfig();
    }

    @Override
    public Simulation getSimulation() {
        // Uses DummyEngine's static accessor, not the engine passed to the constructor.
        return DummyEngine.getSimulation();
    }

    @Override
    public SimulationState getState() {
        return state;
    }

    @Override
    public int getSessionId() {
        return state.getSequence();
    }

    @Override
    public int getUploadId() {
        return state.getSequence();
    }

    @Override
    public void setUploadId(int uploadId) {
        state.setSequence(uploadId);
    }

    @Override
    public void setPolicyName(String name) {
        this.policyName = name;
    }

    public String getPolicyName() {
        return policyName;
    }

    @Override
    public void setUpdatePackage(int updatePackage) {
        this.updatePackage = updatePackage;
    }

    public int getUpdatePackage() {
        return updatePackage;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public Boolean getNoWire() {
        return noWire;
    }

    @Override
    public void setNoWire(boolean noWire) {
        this.noWire = noWire;
    }

    @Override
    public void setPing(String target, boolean enable) {
        pings.put(target, enable);
    }

    /**
     * Static and writable, so one value applies to every node. SimulatedNode compares it with 0
     * when choosing early returns and loop exits.
     */
    public static int opaqueFlag = 0;
}
