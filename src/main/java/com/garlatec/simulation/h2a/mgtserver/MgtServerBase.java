/*
 * Builds in-memory firewall, sensor and engine cluster models for a management server from
 * command-line options. The static block registers every option in OPTIONS, which the constructor
 * hands to CommandLineTool. Each create method names its cluster from the shared clusterCounter
 * and takes per-node addresses from the shared nodeOffset, then advances both, so later clusters
 * get the next id and the next address range. The prefix set from the one-time password option
 * both relabels clusters and drives assignPasswords. createFirewallByType picks a single-node or
 * clustered firewall and builds its address bases through loopbackNetwork, which needs an open
 * session, so openSession comes first.
 */
package com.garlatec.simulation.h2a.mgtserver;

import com.garlatec.firewall.settings.GatewaySettings;
import com.garlatec.h2a.admin.EngineAccess;
import com.garlatec.h2a.data.Repository;
import com.garlatec.h2a.gui.keys.ElementKeys;
import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.EngineNode;
import com.garlatec.h2a.mgtserver.FirewallCluster;
import com.garlatec.h2a.mgtserver.FirewallNode;
import com.garlatec.h2a.mgtserver.InterfaceIds;
import com.garlatec.h2a.mgtserver.Location;
import com.garlatec.h2a.mgtserver.LogServer;
import com.garlatec.h2a.mgtserver.ManagementServer;
import com.garlatec.h2a.mgtserver.MultiViewAddress;
import com.garlatec.h2a.mgtserver.engine.ClusterFirewall;
import com.garlatec.h2a.mgtserver.engine.SingleFirewall;
import com.garlatec.h2a.mgtserver.engine.interfaces.ClusterVirtualInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.InterfaceMode;
import com.garlatec.h2a.mgtserver.engine.interfaces.NodeDedicatedInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.NodeInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.PhysicalInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.SingleNodeInterface;
import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.h2a.mgtserver.tools.CommandLineTool;
import com.garlatec.h2a.mgtserver.tools.dummy.NameFactory;
import com.garlatec.sensor.model.SensorCluster;
import com.garlatec.r2d2.elements.engines.SensorNode;
import com.garlatec.simulation.AddressFactory;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.util.AddressUtils;
import com.garlatec.util.error.DataException;
import com.garlatec.util.errors.FormatException;
import com.garlatec.util.net.DynamicAddress;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.IpAddress;
import com.garlatec.util.net.IpNetwork;
import com.garlatec.util.net.IpNetworks;
import com.garlatec.util.net.MacAddress;
import com.garlatec.util.cli.FlagOption;
import com.garlatec.util.cli.Option;
import com.garlatec.util.cli.OptionParser;
import com.garlatec.util.random.RandomStrings;
import com.garlatec.util.settings.Settings;
import com.garlatec.h2a.api.lookup.ElementLookup;
import com.garlatec.h2a.app.Session;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base for the simulation tools. Subclasses call the create methods in sequence and share
 * the counters kept here.
 */
public abstract class MgtServerBase extends CommandLineTool implements SimulationLoggers
{
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_8 = 8;
    static final String VERSION = "sgfuji-dev-0.9.3";
    /**
     * Single mask whose prefix length sizes every per-node network built in this class.
     */
    static final FieldAddress NETMASK = new FieldAddress(-256);
    /**
     * Sixteen copies of NETMASK, one per entry, passed to ClusterConfigFactory as its mask table.
     */
    static final FieldAddress[] NETMASKS = {NETMASK, NETMASK, NETMASK, NETMASK, NETMASK, NETMASK, NETMASK, NETMASK, NETMASK,
            NETMASK, NETMASK, NETMASK, NETMASK, NETMASK, NETMASK, NETMASK};
    static final Option VERSION_OPT;
    static final Option CREATE_CLUSTERS_OPT;
    static final Option DELETE_CLUSTERS_OPT;
    static final Option APPEND_OPT;
    static final Option IGNORE_VERSION_OPT;
    static final Option NODE_VERSION_OPT;
    static final Option NODE_PER_CLUSTER_OPT;
    static final Option NUMBER_OF_CLUSTERS_OPT;
    static final Option WITH_GUI_OPT;
    static final Option WITH_CONSOLE_OPT;
    static final Option CONTACT_NET_OPT;
    static final Option MANAGEMENT_CONTACT_OPT;
    static final Option ROOT_DIR_OPT;
    static final Option TYPE_OPT;
    static final Option OTP_OPT;
    static final Option INIT_FILE_OPT;
    static final Option USER_OPT;
    static final Option PASSWORD_OPT;
    static final Option PLUGINS_OPT;
    static final Option MULTILINK_OPT;
    static final Option VPN_OPT;
    static final Option VPN_LOCATION_OPT;
    static final Option CONFIG_NAME_OPT;
    /**
     * Assigned at the end of the static block, after every option field exists; the constructor
     * passes it to CommandLineTool.
     */
    public static OptionParser OPTIONS;
    public static final String TEST_FIREWALL_NAME = "Test Firewall ";
    protected boolean finished;
    /**
     * Minus one means no cluster has been named yet; clusterIdFor lifts it to 0, and each create
     * method adds one after building its cluster.
     */
    protected int clusterCounter = -1;
    /**
     * Running base for per-node address offsets. Each create method adds its node count once the
     * cluster is built, so consecutive clusters take consecutive ranges.
     */
    protected int nodeOffset = -1;
    /**
     * Null disables both the label override in the create methods and the fixed-pattern passwords
     * in assignPasswords; the value "generate" switches assignPasswords to random passwords.
     */
    private String prefix;
    /**
     * When true, every loop in this class stops after its first pass, so at most one node or
     * interface is handled per loop.
     */
    public static boolean skipLoops;

    /**
     * The static initializer has already run by now, so OPTIONS is non-null when passed up.
     */
    protected MgtServerBase(final String[] args) throws DataException {
        super(args, MgtServerBase.OPTIONS);
    }

    /**
     * Delegates to AddressFactory.withPort. Every per-node address in this class comes through
     * here, using an offset derived from nodeOffset.
     */
    public static FieldAddress addressAt(final FieldAddress base, final int offset) {
        return AddressFactory.withPort(base, offset);
    }

    /**
     * Builds the version header that printUsage prints ahead of the option list.
     */
    private static String versionInfo() {
        final StringBuffer sb = new StringBuffer();
        sb.append("Version:");
        sb.append("sgfuji-dev-0.9.3");
        sb.append("\n");
        sb.append(
                "Get latest version of documentation. It is on Lotus Notes in Docs notes.example/Documentation under Test->Management->Test tools->Dummy firewall.\n");
        return sb.toString();
    }

    protected static void printBanner() {
        System.out.println("Init Dummy Firewall Version:" + "sgfuji-dev-0.9.3");
    }

    /**
     * Prints the version header, then the usage text of this tool's option parser for the given
     * command.
     */
    protected void printUsage(final String command) {
        System.out.println(versionInfo());
        System.out.println("List of commands and options :");
        this.getOptions().printUsage(command);
    }

    /**
     * Returns the first interface whose mode has every bit of the requested mode set. For example,
     * mode 3 matches a candidate with mode 7 (3 & 7 == 3) but not one with mode 1. Mode 0 matches
     * the first entry, and an empty list gives null.
     */
    public final NodeDedicatedInterface findInterface(final int mode, final List<NodeDedicatedInterface> list) {
        NodeDedicatedInterface found = null;
        final boolean skip = MgtServerBase.skipLoops;
        final Iterator<NodeDedicatedInterface> iterator = list.iterator();
        while (found == null && iterator.hasNext()) {
            final NodeDedicatedInterface candidate = iterator.next();
            if ((mode & candidate.getMode()) == mode) {
                found = candidate;
            }
            // With skipLoops set, only the first entry is examined, even when it does not match.
            if (skip) {
                break;
            }
        }
        return found;
    }

    /**
     * Returns a network string whose second octet comes from the current server key and whose
     * third octet comes from index.
     */
    public static String loopbackNetwork(final int index) throws DataException, RemoteException {
        final boolean skip = MgtServerBase.skipLoops;
        int network = 0;
        // Requires a current session, so openSession must have run first.
        final int key = Session.current().getServerKey();
        // A key below 128 is used as the second octet unchanged.
        if (key < 128 && !skip) {
            network = key;
        }
        else {
            if (key < 128) {
                network = key;
            }
            // larger keys are replaced by their position among the sorted elements, with the high bit set
            final List list = ElementLookup.findAll(KeyedElement.class);
            // Sorting with KeyComparator fixes the order, so the counted position is stable
            // between calls.
            Collections.sort(list, new KeyComparator());
            for (final KeyedElement element : (List<KeyedElement>) list) {
                if (element.getKey() == key && !skip) {
                    break;
                }
                ++network;
                if (skip) {
                    break;
                }
            }
            network |= 0x80;
        }
        return "127." + network + "." + ((index + 1 << 4) + 1) + ".0";
    }

    /**
     * Array layout: [0] and [1] are bases for the two operative cluster addresses, [2] is the base
     * for interface 0 (may be null), [3] is the base for interface 3, and an optional [4] is a NAT
     * base. createFirewallByType passes loopback networks 2, 3, 1 and 0 in that order, plus the
     * contact address.
     */
    private FirewallCluster createFirewallCluster(final String name, final int nodeCount, final ManagementServer managementServer,
            final LogServer logServer, final FieldAddress[] array) throws Exception {
        final boolean skip = MgtServerBase.skipLoops;
        // The id is the current clusterCounter; the name and base arguments do not affect it.
        final int clusterId = this.clusterIdFor(name, 6011);
        final FieldAddress operative1Base = array[0];
        final FieldAddress operative2Base = array[1];
        final FieldAddress interface0Base = array[2];
        final FieldAddress interface3Base = array[3];
        FieldAddress natBase = null;
        if (array.length > 4) {
            natBase = array[4];
        }
        final FirewallCluster firewall = new ClusterFirewall(NameFactory.clusterName(name, clusterId));
        firewall.setClusterId(clusterId);
        firewall.setMonitoringDisabled(false);
        firewall.setLDAPReplicationEnabled(false);
        // Gateway settings come from the shared repository under a fixed element key and must
        // already exist there.
        firewall.setFirewallGatewaySettings(
                (GatewaySettings) Repository.getInstance().lookup(ElementKeys.create(2502, 1)));
        firewall.setLogServer(logServer);
        final List list = new ArrayList<>();
        final int interfaceId1 = InterfaceIds.forIndex(1);
        final PhysicalInterface physicalInterface = new PhysicalInterface();
        physicalInterface.setInterfaceId(interfaceId1);
        physicalInterface.setMode(InterfaceMode.MULTICAST);
        // Addition binds before & and >>, so the octets come from 1 + nodeOffset. For example,
        // nodeOffset 299 gives 300 = 0x12C, so the high octet is "01", the low octet is "2c", and
        // the MAC is 01:00:00:00:01:2c.
        String lowOctet = Integer.toHexString(1 + this.nodeOffset & 0xFF);
        if (lowOctet.length() < 2) {
            lowOctet = "0" + lowOctet;
        }
        String highOctet = Integer.toHexString(1 + this.nodeOffset >> 8 & 0xFF);
        if (highOctet.length() < 2) {
            highOctet = "0" + highOctet;
        }
        physicalInterface.setMacAddress("01:00:00:00:" + highOctet + ':' + lowOctet);
        list.add(physicalInterface);
        final ClusterVirtualInterface virtualNode = new ClusterVirtualInterface();
        virtualNode.setComment("operative 1");
        // The cluster-wide operative address sits at offset 1 + nodeOffset, inside a 32-bit-prefix
        // network of its own.
        virtualNode.setIPAddress(addressAt(operative1Base, 1 + this.nodeOffset));
        virtualNode.setIPNetwork(IpNetworks.create(addressAt(operative1Base, 1 + this.nodeOffset), 32));
        virtualNode.setNICId(interfaceId1);
        // Only the first operative interface is flagged for identifying authentication requests.
        virtualNode.setUsedToIdentifyAuthRequest(true);
        physicalInterface.addInterface(virtualNode);
        final int interfaceId2 = InterfaceIds.forIndex(2);
        final PhysicalInterface physicalInterface2 = new PhysicalInterface();
        physicalInterface2.setInterfaceId(interfaceId2);
        physicalInterface2.setMode(InterfaceMode.MULTICAST);
        // Same octet scheme as interface 1, but from 2 + nodeOffset, so the two multicast MACs
        // differ by one.
        String lowOctet2 = Integer.toHexString(2 + this.nodeOffset & 0xFF);
        if (lowOctet2.length() < 2) {
            lowOctet2 = "0" + lowOctet2;
        }
        String highOctet2 = Integer.toHexString(2 + this.nodeOffset >> 8 & 0xFF);
        if (highOctet2.length() < 2) {
            highOctet2 = "0" + highOctet2;
        }
        physicalInterface2.setMacAddress("01:00:00:00:" + highOctet2 + ':' + lowOctet2);
        list.add(physicalInterface2);
        final ClusterVirtualInterface virtualNode2 = new ClusterVirtualInterface();
        virtualNode2.setComment("operative 2");
        virtualNode2.setIPAddress(addressAt(operative2Base, 2 + this.nodeOffset));
        virtualNode2.setIPNetwork(IpNetworks.create(addressAt(operative2Base, 2 + this.nodeOffset), 32));
        virtualNode2.setNICId(interfaceId2);
        physicalInterface2.addInterface(virtualNode2);
        // The list replaces the firewall's interfaces; interfaces 0 and 3 are added to it
        // afterwards.
        firewall.setPhysicalInterfaces(list);
        PhysicalInterface physicalInterface3 = null;
        // Interface 0 is built only when its base is given. Without it, physicalInterface3 stays
        // null and the node loop skips the interface 0 addressing.
        if (interface0Base != null) {
            final int interfaceId0 = InterfaceIds.forIndex(0);
            physicalInterface3 = new PhysicalInterface();
            physicalInterface3.setMode(InterfaceMode.NONE);
            physicalInterface3.setInterfaceId(interfaceId0);
            firewall.addPhysicalInterface(physicalInterface3);
            physicalInterface3.setMacAddress(new MacAddress(77615940162L));
            int n2 = 1;
            // Creates one node-dedicated interface per node, carrying backup management, default
            // outgoing and primary heartbeat. Addresses are filled in later by the node loop.
            while (n2 <= nodeCount) {
                final NodeDedicatedInterface virtualNode3 = new NodeDedicatedInterface();
                virtualNode3.setNICId(interfaceId0);
                virtualNode3.initDefaults();
                virtualNode3.setBackupMgt(true);
                virtualNode3.setDefaultOutgoing(true);
                virtualNode3.setPrimaryHeartBeat(true);
                virtualNode3.setUsedForAuthRequestSource(true);
                physicalInterface3.addInterface(virtualNode3);
                ++n2;
                if (skip) {
                    break;
                }
            }
        }
        final int interfaceId3 = InterfaceIds.forIndex(3);
        final PhysicalInterface physicalInterface4 = new PhysicalInterface();
        physicalInterface4.setInterfaceId(interfaceId3);
        firewall.addPhysicalInterface(physicalInterface4);
        physicalInterface4.setMacAddress(new MacAddress(77614240162L));
        // Interface 3 runs in packet dispatch mode and holds the primary management and backup
        // heartbeat roles for every node.
        physicalInterface4.setMode(InterfaceMode.PACKET_DISPATCH);
        int n3 = 1;
        while (n3 <= nodeCount) {
            final NodeDedicatedInterface virtualNode4 = new NodeDedicatedInterface();
            virtualNode4.initDefaults();
            virtualNode4.setNICId(interfaceId3);
            virtualNode4.setPrimaryMgt(true);
            virtualNode4.setBackupHeartBeat(true);
            physicalInterface4.addInterface(virtualNode4);
            ++n3;
            if (skip) {
                break;
            }
        }
        int i = 1;
        // Node i gets the (i-1)th dedicated interface on interfaces 0 and 3, addressed at offset i
        // + nodeOffset. For example, with nodeOffset 0, node 2 gets offset 2 on both bases.
        while (i <= nodeCount) {
            final FirewallNode node = new FirewallNode(NameFactory.nodeName(clusterId, i));
            node.setStatus(3);
            node.setNodeId(i);
            final int nodeIndex = i + this.nodeOffset;
            // The size checks keep the loop in bounds when fewer interfaces were created than
            // nodes, as happens under skipLoops.
            if (physicalInterface3 != null && physicalInterface3.getInterfaces().size() > i - 1) {
                final NodeInterface nodeInterface = physicalInterface3.getInterfaces().get(i - 1);
                final IpAddress address = addressAt(interface0Base, nodeIndex).getAddress();
                // A fresh FieldAddress is built from the value and mask, so the interface does not
                // share the object returned by addressAt.
                nodeInterface.setIPAddress(new FieldAddress(address.getValue(), address.getMaskValue()));
                nodeInterface.setIPNetwork(IpNetworks.create(nodeInterface.getIPAddress(), MgtServerBase.NETMASK.getPrefixLength()));
                nodeInterface.setNodeId(AddressUtils.toId(i));
            }
            if (physicalInterface4.getInterfaces().size() > i - 1) {
                final NodeInterface nodeInterface = physicalInterface4.getInterfaces().get(i - 1);
                final IpAddress address = addressAt(interface3Base, nodeIndex).getAddress();
                final FieldAddress nodeAddress = new FieldAddress(address.getValue(), address.getMaskValue());
                // With a NAT base, the interface address gets a default view plus the same NAT
                // view for the management server, the log server and the default location.
                if (natBase != null) {
                    final MultiViewAddress ip = new MultiViewAddress();
                    ip.setDefaultAddress(nodeAddress);
                    final IpAddress address2 = addressAt(natBase, nodeIndex).getAddress();
                    final FieldAddress natAddress = new FieldAddress(address2.getValue(), address2.getMaskValue());
                    ip.declareNatView(managementServer, natAddress);
                    ip.declareNatView(logServer, natAddress);
                    ip.declareNatView(Location.DEFAULT, natAddress);
                    nodeInterface.setMultiViewIPAddress(ip);
                    nodeInterface.setIPNetwork(IpNetworks.create(nodeInterface.getIPAddress(), MgtServerBase.NETMASK.getPrefixLength()));
                }
                else if (nodeCount == 1) {
                    final MultiViewAddress ip = new MultiViewAddress();
                    ip.setDefaultAddress(nodeAddress);
                    nodeInterface.setMultiViewIPAddress(ip);
                    nodeInterface.setIPNetwork(IpNetworks.create(nodeInterface.getIPAddress(), MgtServerBase.NETMASK.getPrefixLength()));
                }
                else {
                    // Multi-node clusters without NAT get a plain address.
                    nodeInterface.setIPAddress(nodeAddress);
                    nodeInterface.setIPNetwork(IpNetworks.create(nodeInterface.getIPAddress(), MgtServerBase.NETMASK.getPrefixLength()));
                }
                nodeInterface.setNodeId(AddressUtils.toId(i));
            }
            firewall.addNode(node);
            ++i;
            if (skip) {
                break;
            }
        }
        // Both counters advance only after the whole cluster is built, so the next cluster starts
        // after this one's node range.
        this.nodeOffset += nodeCount;
        ++this.clusterCounter;
        return firewall;
    }

    /**
     * Builds an inline engine cluster through ClusterConfigFactory. Nodes are named "<cluster>
     * Node 1" upward and addressed from array[0] at offsets nodeOffset through nodeOffset +
     * nodeCount - 1.
     */
    protected EngineCluster createCluster(final String name, final int nodeCount, final FieldAddress[] array) throws Exception {
        final boolean skip = MgtServerBase.skipLoops;
        final String clusterName = NameFactory.clusterName(name, this.clusterIdFor(name, 6011));
        final String[] nodeNames = new String[nodeCount];
        final FieldAddress[] nodeAddresses = new FieldAddress[nodeCount];
        int i = 0;
        while (i < nodeCount) {
            nodeNames[i] = clusterName + " Node " + (i + 1);
            nodeAddresses[i] = addressAt(array[0], this.nodeOffset + i);
            ++i;
            if (skip) {
                break;
            }
        }
        // No label is passed here; one is set only through the prefix below.
        final ClusterConfigFactory clusterConfigFactory = new ClusterConfigFactory(clusterName, nodeNames, nodeAddresses, MgtServerBase.NETMASKS, null);
        if (this.getPrefix() != null) {
            // The label combines the prefix with the counter before it advances. For example,
            // prefix "lab" and counter 2 give "lab2_".
            clusterConfigFactory.setLabel(this.getPrefix() + this.clusterCounter + "_");
        }
        EngineCluster cluster;
        // One node selects the single-node factory method; any other count selects the multi-node
        // one.
        if (nodeCount == 1) {
            cluster = clusterConfigFactory.createInlineCluster();
        }
        else {
            cluster = clusterConfigFactory.createMultiNodeInlineCluster();
        }
        clusterConfigFactory.applyInlineConfiguration(cluster, Repository.getInstance());
        // This equals the id clusterIdFor returned above, because the counter has not changed in
        // between.
        cluster.setClusterId(this.clusterCounter);
        this.nodeOffset += nodeCount;
        ++this.clusterCounter;
        return cluster;
    }

    /**
     * Builds a capture cluster the same way createCluster builds an inline one, but passes the
     * caller's label to the factory.
     */
    protected EngineCluster createLabeledCluster(final String name, final String label, final int nodeCount, final FieldAddress[] array) throws Exception {
        final boolean skip = MgtServerBase.skipLoops;
        final String clusterName = NameFactory.clusterName(name, this.clusterIdFor(name, 6011));
        final String[] nodeNames = new String[nodeCount];
        final FieldAddress[] nodeAddresses = new FieldAddress[nodeCount];
        int i = 0;
        while (i < nodeCount) {
            nodeNames[i] = clusterName + " Node " + (i + 1);
            nodeAddresses[i] = addressAt(array[0], this.nodeOffset + i);
            ++i;
            if (skip) {
                break;
            }
        }
        final ClusterConfigFactory clusterConfigFactory = new ClusterConfigFactory(clusterName, nodeNames, nodeAddresses, MgtServerBase.NETMASKS, label);
        // A non-null prefix replaces the caller's label with prefix + counter + "_".
        if (this.getPrefix() != null) {
            clusterConfigFactory.setLabel(this.getPrefix() + this.clusterCounter + "_");
        }
        EngineCluster cluster;
        if (nodeCount == 1) {
            cluster = clusterConfigFactory.createCaptureCluster();
        }
        else {
            cluster = clusterConfigFactory.createMultiNodeCaptureCluster();
        }
        clusterConfigFactory.applyCaptureConfiguration(cluster, Repository.getInstance());
        cluster.setClusterId(this.clusterCounter);
        this.nodeOffset += nodeCount;
        ++this.clusterCounter;
        return cluster;
    }

    /**
     * Builds a log server system through ClusterConfigFactory; single-node and multi-node systems
     * use different factory methods.
     */
    protected EngineCluster createLogCluster(final String name, final int nodeCount, final FieldAddress[] array) throws Exception {
        final boolean skip = MgtServerBase.skipLoops;
        final String[] singleName = new String[1];
        final FieldAddress[] singleAddress = new FieldAddress[1];
        final String[] nodeNames = new String[nodeCount];
        final FieldAddress[] nodeAddresses = new FieldAddress[nodeCount];
        final String clusterName = NameFactory.clusterName(name, this.clusterIdFor(name, 6011));
        int i = 0;
        while (i < nodeCount) {
            nodeNames[i] = clusterName + " Node " + (i + 1);
            nodeAddresses[i] = addressAt(array[0], this.nodeOffset + i);
            ++i;
            if (skip) {
                break;
            }
        }
        // A single node takes the cluster's own name rather than "<cluster> Node 1".
        if (nodeCount == 1) {
            nodeNames[0] = clusterName;
        }
        final ClusterConfigFactory clusterConfigFactory = new ClusterConfigFactory(clusterName, nodeNames, nodeAddresses, MgtServerBase.NETMASKS, null);
        if (this.getPrefix() != null) {
            clusterConfigFactory.setLabel(this.getPrefix() + this.clusterCounter + "_");
        }
        EngineCluster cluster;
        if (nodeCount == 1) {
            cluster = clusterConfigFactory.createSingleNodeSystem();
        }
        else {
            cluster = clusterConfigFactory.createMultiNodeSystem();
        }
        // The log server configuration is applied after the system is created, using the shared
        // repository.
        clusterConfigFactory.applyLogServer(cluster, Repository.getInstance());
        cluster.setClusterId(this.clusterCounter);
        this.nodeOffset += nodeCount;
        ++this.clusterCounter;
        return cluster;
    }

    /**
     * Builds a sensor cluster with one physical interface, index 0. Each node gets a dedicated
     * management interface on it, addressed from fieldAddress.
     */
    protected SensorCluster createNodeCluster(final String name, final ManagementServer managementServer, final LogServer logServer,
            final int nodeCount, final FieldAddress fieldAddress) throws Exception {
        final boolean skip = MgtServerBase.skipLoops;
        final String clusterName = NameFactory.clusterName(name, this.clusterIdFor(name, 6011));
        final SensorCluster cluster = new SensorCluster(clusterName);
        cluster.setClusterId(this.clusterCounter);
        cluster.setLogServer(logServer);
        final PhysicalInterface physicalInterface = new PhysicalInterface();
        physicalInterface.setInterfaceId(InterfaceIds.forIndex(0));
        cluster.addPhysicalInterface(physicalInterface);
        int i = 1;
        while (i <= nodeCount) {
            final SensorNode node = new SensorNode(clusterName + " node " + i);
            node.setStatus(3);
            node.setNodeId(i);
            final NodeDedicatedInterface virtualNode = new NodeDedicatedInterface();
            virtualNode.setPrimaryMgt(true);
            // Every node interface sits in the ANY network, using the ANY address's own prefix
            // length.
            virtualNode.setIPNetwork(new IpNetwork(FieldAddress.ANY, FieldAddress.ANY.getPrefixLength()));
            virtualNode.setNICId(physicalInterface.getInterfaceId());
            virtualNode.setNodeId(AddressUtils.toId(node.getNodeId()));
            // Offsets start at nodeOffset + 1 because i starts at 1. For example, nodeOffset 4
            // with three nodes uses offsets 5, 6 and 7.
            virtualNode.setIPAddress(addressAt(fieldAddress, this.nodeOffset + i));
            physicalInterface.addInterface(virtualNode);
            cluster.addNode(node);
            ++i;
            if (skip) {
                break;
            }
        }
        this.nodeOffset += nodeCount;
        ++this.clusterCounter;
        return cluster;
    }

    /**
     * Ignores both arguments and returns the current counter, first raising it from -1 to 0. The
     * create methods therefore get ids 0, 1, 2 and so on, in call order.
     */
    protected int clusterIdFor(final String name, final int base) {
        if (this.clusterCounter < 0) {
            this.clusterCounter = 0;
        }
        return this.clusterCounter;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    /**
     * Turns the contact argument into an address and picks a firewall shape. "dynamic" gives a
     * dynamic single firewall, one node gives a single firewall on loopback networks, and more
     * nodes give a cluster.
     */
    protected FirewallCluster createFirewallByType(final String address, final int nodeCount, final ManagementServer managementServer,
            final LogServer logServer) throws FormatException, Exception {
        FieldAddress contactAddress = null;
        if (address != null) {
            if (address.equals("dynamic")) {
                // The dynamic address is bound to interface index 3, the interface that carries
                // primary management in both firewall shapes.
                contactAddress = new DynamicAddress(0, InterfaceIds.forIndex(3), 0);
            }
            else {
                contactAddress = new FieldAddress(address);
            }
        }
        // A dynamic contact ignores nodeCount. The single firewall gets no interface 0 and no NAT,
        // and uses the dynamic address as its interface 3 base.
        if (contactAddress instanceof DynamicAddress) {
            return this.createSimpleFirewall(TEST_FIREWALL_NAME, managementServer, logServer,
                    new FieldAddress[] { null, contactAddress, null });
        }
        // Here the contact address, possibly null, becomes the NAT base; null means no NAT views.
        if (nodeCount == 1) {
            return this.createSimpleFirewall(TEST_FIREWALL_NAME, managementServer, logServer,
                    new FieldAddress[] { new FieldAddress(loopbackNetwork(1)), new FieldAddress(loopbackNetwork(0)), contactAddress });
        }
        // A null contact address makes the optional fifth element null, so createFirewallCluster
        // builds no NAT views.
        return this.createFirewallCluster(TEST_FIREWALL_NAME, nodeCount, managementServer, logServer,
                new FieldAddress[] { new FieldAddress(loopbackNetwork(2)), new FieldAddress(loopbackNetwork(3)),
                        new FieldAddress(loopbackNetwork(1)), new FieldAddress(loopbackNetwork(0)), contactAddress });
    }

    /**
     * Array layout: [0] is the base for interface 0 (null skips that interface), [1] is the base
     * for interface 3, and [2] is a NAT base (null skips the NAT views). Both interfaces use
     * offset 1 + nodeOffset.
     */
    private FirewallCluster createSimpleFirewall(final String name, final ManagementServer managementServer, final LogServer logServer,
            final FieldAddress[] array) throws Exception {
        final int clusterId = this.clusterIdFor(name, 6011);
        final FieldAddress interface0Base = array[0];
        final FieldAddress interface3Base = array[1];
        final FieldAddress natBase = array[2];
        final FirewallCluster firewall = new SingleFirewall(NameFactory.clusterName(name, clusterId));
        firewall.setClusterId(clusterId);
        firewall.setMonitoringDisabled(false);
        firewall.setLDAPReplicationEnabled(false);
        firewall.setFirewallGatewaySettings(
                (GatewaySettings) Repository.getInstance().lookup(ElementKeys.create(2502, 1)));
        firewall.setLogServer(logServer);
        if (interface0Base != null) {
            final int interfaceId = InterfaceIds.forIndex(0);
            final PhysicalInterface physicalInterface = new PhysicalInterface();
            physicalInterface.setMode(InterfaceMode.NONE);
            physicalInterface.setInterfaceId(interfaceId);
            firewall.addPhysicalInterface(physicalInterface);
            final int n = 1 + this.nodeOffset;
            final SingleNodeInterface vn = new SingleNodeInterface();
            vn.setNICId(interfaceId);
            vn.setIPAddress(addressAt(interface0Base, n));
            vn.setIPNetwork(IpNetworks.create(vn.getIPAddress(), MgtServerBase.NETMASK.getPrefixLength()));
            vn.initDefaults();
            vn.setNodeId(AddressUtils.toId(1));
            vn.setBackupMgt(true);
            vn.setDefaultOutgoing(true);
            physicalInterface.addInterface(vn);
        }
        final int interfaceId2 = InterfaceIds.forIndex(3);
        final PhysicalInterface physicalInterface2 = new PhysicalInterface();
        physicalInterface2.setInterfaceId(interfaceId2);
        firewall.addPhysicalInterface(physicalInterface2);
        final int n2 = 1 + this.nodeOffset;
        final SingleNodeInterface vn2 = new SingleNodeInterface();
        vn2.setNICId(interfaceId2);
        vn2.setIPAddress(addressAt(interface3Base, n2));
        vn2.setIPNetwork(IpNetworks.create(vn2.getIPAddress(), MgtServerBase.NETMASK.getPrefixLength()));
        if (natBase != null) {
            final MultiViewAddress ip = new MultiViewAddress();
            // The NAT view set wraps the address already assigned, and each listed location sees
            // the NAT address instead.
            ip.setDefaultAddress(vn2.getIPAddress());
            final IpAddress address = addressAt(natBase, n2).getAddress();
            final FieldAddress natAddress = new FieldAddress(address.getValue(), address.getMaskValue());
            ip.declareNatView(managementServer, natAddress);
            ip.declareNatView(logServer, natAddress);
            ip.declareNatView(Location.DEFAULT, natAddress);
            vn2.setMultiViewIPAddress(ip);
            vn2.setIPNetwork(IpNetworks.create(vn2.getIPAddress(), MgtServerBase.NETMASK.getPrefixLength()));
        }
        // The management and authentication flags below are written after initDefaults, so they
        // are the last values set on this interface.
        vn2.initDefaults();
        // Only a dynamic base marks the interface address as dynamic.
        if (interface3Base instanceof DynamicAddress) {
            vn2.setDynamicIp(256);
        }
        vn2.setPrimaryMgt(true);
        vn2.setNodeId(AddressUtils.toId(1));
        vn2.setUsedToIdentifyAuthRequest(true);
        vn2.setUsedForAuthRequestSource(true);
        physicalInterface2.addInterface(vn2);
        final FirewallNode node = new FirewallNode(NameFactory.nodeName(clusterId, 1));
        node.setStatus(3);
        node.setNodeId(1);
        firewall.addNode(node);
        // A single firewall has one node, so the offset advances by exactly one.
        ++this.nodeOffset;
        ++this.clusterCounter;
        return firewall;
    }

    /**
     * Sets one-time passwords on the cluster's engine nodes according to the prefix. "generate"
     * gives random ten-character strings, null sets nothing, and any other value gives prefix +
     * counter + "_" + node id.
     */
    protected void assignPasswords(final EngineCluster cluster) throws RemoteException, DataException {
        final boolean skip = MgtServerBase.skipLoops;
        if ("generate".equals(this.getPrefix())) {
            for (final EngineNode engineNode : cluster.getEngineNodes()) {
                final String password = RandomStrings.generate(10);
                EngineAccess.getInstance().setOneTimePassword(engineNode, password);
                if (skip) {
                    break;
                }
            }
            return;
        }
        if (this.getPrefix() == null) {
            return;
        }
        final Iterator iterator = cluster.getEngineNodes().iterator();
        while (iterator.hasNext()) {
            final EngineNode engineNode = (EngineNode) iterator.next();
            // Uses the counter's value at call time. After a create method has run, that value is
            // one past the one used in the cluster's label; for example, a cluster labelled
            // "lab2_" gets passwords "lab3_1", "lab3_2" and so on.
            EngineAccess.getInstance().setOneTimePassword(engineNode,
                    this.getPrefix() + this.clusterCounter + "_" + engineNode.getNodeId());
            if (skip) {
                break;
            }
        }
    }

    /** A line for the start of the configuration; not among OPTIONS, so it is read only from the settings' parents. */
    static final Option START_OF_FILE_OPT = new Option("start-of-file", "line to write at the start of the configuration");
    /**
     * Configuration name kept by loadBaseConfig; null until that method is called.
     */
    private String baseConfig;

    /** Logs in to the management server; the session becomes the current one. */
    public void openSession(final String host, final String user, final String password) throws Exception {
        Session.open(host, user, password);
    }

    /** Takes the one-time password option as the prefix that assignPasswords uses. */
    protected void applySettings(final Settings settings) {
        // The same prefix also replaces cluster labels in the create methods, so setting this
        // option affects both labels and passwords.
        setPrefix(OTP_OPT.getString(settings));
    }

    /** Keeps the configuration name to be installed on the engines (config_name); null keeps none. */
    protected void loadBaseConfig(final String name) {
        this.baseConfig = name;
    }

    /** The licences the management server holds for the engines: the stand-in server holds none. */
    protected List getLicenses() {
        return null;
    }

    /** The context the command generator writes from: this tool's settings. */
    protected Object getConfigContext() {
        return getSettings();
    }

    /** Prints the settings this tool runs with, under the given environment name. */
    protected void processEnvironment(final String environment) {
        System.out.println("Environment " + (environment == null ? "(default)" : environment) + ":");
        // Prints one line per option in the parser's option map, in that map's iteration order,
        // with each option's value read from this tool's settings.
        for (final Option option : getOptions().getOptionMap().values()) {
            System.out.println("  " + option.getName() + "=" + option.getValue(getSettings()));
        }
    }

    static {
        // Each option field must be assigned before OPTIONS is assembled at the end of this block,
        // because the array reads every field.
        VERSION_OPT = new FlagOption("version", "get version of this tool and exit");
        CREATE_CLUSTERS_OPT = new FlagOption("create-clusters", "create cluster on management server");
        DELETE_CLUSTERS_OPT = new FlagOption("delete-clusters", "delete clusters");
        APPEND_OPT = new FlagOption("append", "append clusters instead of replacing them");
        IGNORE_VERSION_OPT = new Option("ignore-version", "ignore version", Boolean.FALSE);
        NODE_VERSION_OPT = new Option("node-version", "set default version for nodes");
        // Without explicit options, runs default to two clusters of three nodes each, of type
        // firewall.
        NODE_PER_CLUSTER_OPT = new Option("node-per-cluster", "set number of node per cluster", new Integer(3));
        NUMBER_OF_CLUSTERS_OPT = new Option("number-of-clusters", "set number of clusters", new Integer(2));
        WITH_GUI_OPT = new FlagOption("with-gui", "use gui to request login");
        WITH_CONSOLE_OPT = new FlagOption("with-console", "use console to request login");
        CONTACT_NET_OPT = new Option("contact-net", "network local prefix to be contacted");
        MANAGEMENT_CONTACT_OPT = new Option("management-contact", OptionParser.HOST.getDescription(), "localhost");
        ROOT_DIR_OPT = new Option("root-dir", "root directory to find data/certificate info", "${SG_ROOT_DIR}");
        TYPE_OPT = new Option("type", "single_IPS|IPS_cluster|combined_sensor_analyzer|analyzer|firewall|firewall_layer2", "firewall");
        OTP_OPT = new Option("otp", "specify a one time password or 'generate' to generate one");
        INIT_FILE_OPT = new Option("init-file", "file name where to store init", "init.script");
        USER_OPT = new Option("user", "user for login");
        PASSWORD_OPT = new Option("password", "password of user for login", "password");
        PLUGINS_OPT = new Option("plugins", "upload | upgrade | all | auto");
        MULTILINK_OPT = new FlagOption("multilink", "create multilink for firewall");
        VPN_OPT = new Option("vpn", "create a vpn gateway to this vpn");
        VPN_LOCATION_OPT = new Option("vpn_location", "create a vpn gateway: central, satellite", "satellite");
        CONFIG_NAME_OPT = new Option("config_name", "store configuration name to have policy installed");
        // HELP comes first, followed by every option declared above. START_OF_FILE_OPT is the only
        // option field left out of the parser.
        MgtServerBase.OPTIONS = new OptionParser(new Option[] { OptionParser.HELP, MgtServerBase.CREATE_CLUSTERS_OPT, MgtServerBase.DELETE_CLUSTERS_OPT,
                MgtServerBase.APPEND_OPT, MgtServerBase.IGNORE_VERSION_OPT, MgtServerBase.NODE_VERSION_OPT,
                MgtServerBase.NODE_PER_CLUSTER_OPT, MgtServerBase.NUMBER_OF_CLUSTERS_OPT, MgtServerBase.TYPE_OPT,
                MgtServerBase.MULTILINK_OPT, MgtServerBase.VPN_OPT, MgtServerBase.VPN_LOCATION_OPT, MgtServerBase.CONFIG_NAME_OPT,
                MgtServerBase.WITH_GUI_OPT, MgtServerBase.WITH_CONSOLE_OPT, MgtServerBase.CONTACT_NET_OPT, MgtServerBase.VERSION_OPT,
                MgtServerBase.MANAGEMENT_CONTACT_OPT, MgtServerBase.ROOT_DIR_OPT, MgtServerBase.OTP_OPT, MgtServerBase.INIT_FILE_OPT,
                MgtServerBase.USER_OPT, MgtServerBase.PASSWORD_OPT, MgtServerBase.PLUGINS_OPT });
    }
}
