/*
 * Builds in-memory engine cluster models for a simulated management server and binds them to
 * elements already stored in an ElementRepository. The create methods each make one cluster type
 * (analyzer, inline, capture, or combined sensor/analyzer), register physical interfaces on it and
 * attach node interfaces. Each node interface takes its address from ipAddresses and its prefix
 * length from networks, by node position, and node ids start at 1. The apply methods take a
 * cluster that was already built, look up a zone, log server or analyzer in the repository, and
 * attach it. When a required element is absent they record lastErrorCode and throw. The static
 * MgtServerBase.skipLoops flag is checked in every loop here and cuts each loop to one pass.
 */
package com.garlatec.simulation.h2a.mgtserver;

import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.InterfaceIds;
import com.garlatec.h2a.mgtserver.LogServer;
import com.garlatec.h2a.mgtserver.engine.interfaces.NodeInterface;
import com.garlatec.h2a.mgtserver.engine.interfaces.PhysicalInterface;
import com.garlatec.h2a.mgtserver.persistency.ElementRepository;
import com.garlatec.r2d2.elements.LogicalInterface;
import com.garlatec.r2d2.elements.engines.AnalyzerClient;
import com.garlatec.r2d2.elements.engines.AnalyzerCluster;
import com.garlatec.r2d2.elements.engines.AnalyzerNode;
import com.garlatec.r2d2.elements.engines.CaptureCluster;
import com.garlatec.r2d2.elements.engines.CaptureEngine;
import com.garlatec.r2d2.elements.engines.CaptureInterface;
import com.garlatec.r2d2.elements.engines.InlineCluster;
import com.garlatec.r2d2.elements.engines.InlineEngine;
import com.garlatec.r2d2.elements.engines.InlineInterface;
import com.garlatec.r2d2.elements.engines.InlineNode;
import com.garlatec.r2d2.elements.engines.InspectionEngine;
import com.garlatec.r2d2.elements.engines.InspectionInterface;
import com.garlatec.r2d2.elements.engines.SensorAnalyzerCluster;
import com.garlatec.r2d2.elements.engines.SensorNode;
import com.garlatec.simulation.common.state.SimulationState;
import com.garlatec.util.AddressUtils;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.IpNetworks;

import java.util.ArrayList;
import java.util.List;

public class ClusterConfigFactory
{
	/**
	 * Entry i is the management address of node i+1. It is used both as the interface address and
	 * as the base address passed to IpNetworks.create.
	 */
	private final FieldAddress[] ipAddresses;
	private final FieldAddress[] networks;

	private final String clusterName;
	/**
	 * Its length sets how many nodes the multi-node builders create, and each entry becomes a node
	 * name. The single-node builders ignore it.
	 */
	private final String[] nodeNames;
	/**
	 * Compared with String.equals against each analyzer's name in applyCaptureConfiguration. If it
	 * is null, no analyzer matches and that method throws.
	 */
	private final String analyzerName;
	/**
	 * Set to 8 when no log server is found and to 9 when no analyzer is found, in each case right
	 * before the exception. Success does not reset it, so it keeps the code of the most recent
	 * failure.
	 */
	private int lastErrorCode;
	private String label = null;
					
	/**
	 * The arrays are stored as given. Multi-node builders index ips and nws with every index of
	 * nodeNames, so both must be at least as long as nodeNames. Single-node builders read only index
	 * 0, and createTwoNodeCluster reads indexes 0 and 1.
	 */
	public ClusterConfigFactory(String clusterName,String []nodeNames,FieldAddress []ips,FieldAddress []nws,String analyserName)
	{
		this.clusterName = clusterName;		
		this.nodeNames = nodeNames;
		ipAddresses = ips;
		networks = nws;
		analyzerName = analyserName;
	}
	
	public static final int MODE_NODE = 1;
	public static final int MODE_CLUSTER = 2;
	public static final int MODE_INLINE = 3;
	public static final int MODE_CAPTURE = 4;
	public static final int MODE_ANALYZER = 5;
	public static final int MODE_LOG = 6;	
	public static final int MODE_SENSOR = 7;
	public static final int MODE_MGMT = 8;
	public static final int MODE_DEFAULT = 9;
	
	/**
	 * Builds an AnalyzerCluster with one node, id 1, named by the cluster's
	 * getSingleEngineNodeName, using index 0 of the address arrays. Unlike the multi-node builder,
	 * it sets no interface id on the physical interface, no NIC id on the node interface, and no
	 * modified flag.
	 */
	public AnalyzerCluster createSingleNodeSystem() throws Exception
	{		
		AnalyzerCluster cluster = new AnalyzerCluster(clusterName);		
		AnalyzerNode node0 = new AnalyzerNode();
		node0.setNodeId(1);
		node0.setName(cluster.getSingleEngineNodeName());
		PhysicalInterface physicalInterface = new PhysicalInterface();
		List<NodeInterface> interfaceList = new ArrayList<NodeInterface>();
		NodeInterface interface0 = new NodeInterface();
		interface0.setPrimaryMgt(true);
		interface0.setDefaultOutgoing(true);
		interface0.setIPAddress(ipAddresses[0]);
		// The interface's node id comes from the same number as node0.setNodeId(1), passed through
		// AddressUtils.toId; this shared number ties the interface to the node.
		interface0.setNodeId(AddressUtils.toId(1));
		interface0.setIPNetwork(IpNetworks.create(ipAddresses[0],networks[0].getPrefixLength()));
		interfaceList.add(interface0);
		// The list is attached before the physical interface is registered on the cluster at the
		// end.
		physicalInterface.setInterfaces(interfaceList);
		node0.setStatus(2);
		cluster.addNode(node0);
		cluster.addPhysicalInterface(physicalInterface);
		return cluster;
	}

	/**
	 * Builds one analyzer node per entry of nodeNames, named after that entry. All node
	 * interfaces share a single physical interface with id forIndex(0).
	 */
	public AnalyzerCluster createMultiNodeSystem() throws Exception
	{		
		AnalyzerCluster cluster = new AnalyzerCluster(clusterName);
		
		// create physical interface to bind node interfaces to
		PhysicalInterface master = new PhysicalInterface();
		// The same NIC id goes on the physical interface and, through setNICId, on every node
		// interface, which binds each one to this NIC.
		int nicId = InterfaceIds.forIndex(0);
		master.setInterfaceId(nicId);
		List<NodeInterface> interfaceList = new ArrayList<NodeInterface>();
		// The physical interface is registered before the loop; its interface list is attached
		// only after the loop has filled it.
		cluster.addPhysicalInterface(master);
		for(int i = 0; i < nodeNames.length ;i++)
		{
			AnalyzerNode node0 = new AnalyzerNode();								
			node0.setName(nodeNames[i]);

			// create an interface to bind network to
			NodeInterface interface0 = new NodeInterface();
			interface0.setNICId(nicId);
			interface0.setPrimaryMgt(true);
			interface0.setDefaultOutgoing(true);
			// Node i gets id i+1 both here and on the node at node0.setNodeId, so nodeNames[0]
			// becomes node 1 with toId(1), and nodeNames[2] becomes node 3.
			interface0.setNodeId(AddressUtils.toId(i+1));
			interface0.setIPAddress(ipAddresses[i]);
			interface0.setIPNetwork(IpNetworks.create(ipAddresses[i],networks[i].getPrefixLength()));
			interface0.setModified(true);
			interfaceList.add(interface0);
			node0.setNodeId(i+1);
			node0.setStatus(2);
			cluster.addNode(node0);
			// The check comes after the node is added, so with skipLoops set and a non-empty name
			// list exactly one node is built.
			if (MgtServerBase.skipLoops) break;
		}
		
		// add node interfaces to physical interface
		master.setInterfaces(interfaceList);
		
		return cluster;
	}
	
	/**
	 * Binds the first element returned for type 7, cast to LogServer. There is no size check, so
	 * an empty list makes logs.get(0) throw IndexOutOfBoundsException rather than the descriptive
	 * exception used by applyInlineConfiguration.
	 */
	public void applyLogServer(EngineCluster cluster, ElementRepository repository) throws Exception
	{
		List logs = repository.getElements(7);
		LogServer logServer = (LogServer)logs.get(0);
		cluster.setLogServer(logServer);
	}
	
	
	/**
	 * Builds a single-node InlineEngine with two physical interfaces. The first is the management
	 * NIC, carrying node 1's interface at ipAddresses[0]. The second is the inline NIC, carrying
	 * one InlineInterface.
	 */
	public EngineCluster createInlineCluster() throws Exception
	{
		int manageNIC = InterfaceIds.forIndex(0);
		int inlineNIC = InterfaceIds.forIndex(1);
		// The third id is not used as a NIC; it only feeds the inline binding id below.
		int inlineId = InterfaceIds.forIndex(2);
				
		//-----------------------------------------------------
		// create inline firewall 
		//-----------------------------------------------------
		InlineEngine cluster = new InlineEngine(clusterName);
		InlineNode node0 = new InlineNode();
		node0.setName(cluster.getSingleEngineNodeName());
		node0.setNodeId(1);
			
		// add network mgt interface 
		List<NodeInterface> interfaceList = new ArrayList<NodeInterface>();
		PhysicalInterface master = new PhysicalInterface();
		master.setInterfaceId(manageNIC);
		cluster.addPhysicalInterface(master);
			
		NodeInterface interface0 = new NodeInterface();
		interface0.setNICId(manageNIC);
		interface0.setPrimaryMgt(true);
		interface0.setDefaultOutgoing(true);
		interface0.setModified(true);
		interface0.setIPAddress(ipAddresses[0]);
		interface0.setNodeId(AddressUtils.toId(1));
		interface0.setIPNetwork(IpNetworks.create(ipAddresses[0],networks[0].getPrefixLength()));
		interfaceList.add(interface0);
		node0.setStatus(2);
		cluster.addNode(node0);
		
		// add inline interface 
		List<InspectionInterface> inlineList = new ArrayList<InspectionInterface>();
		PhysicalInterface master2 = new PhysicalInterface();
		master2.setInterfaceId(inlineNIC);
		cluster.addPhysicalInterface(master2);
		
		InlineInterface inline = new InlineInterface();
		inline.setNICId(inlineNIC);
		// The binding id is the third index id passed through AddressUtils.toId, so it differs
		// from both NIC ids above.
		inline.getInlineInterfaceBinding().setInlineId(AddressUtils.toId(inlineId));	
		inline.setModified(true);
		inlineList.add(inline);
		// Both lists are attached only after both physical interfaces have been registered on the
		// cluster.
		master.setInterfaces(interfaceList);
		master2.setInterfaces(inlineList);

		return cluster;
	}
	
	/**
	 * Same layout as createInlineCluster, but with one node per nodeNames entry. Each node
	 * interface is primary management, default outgoing and primary heartbeat on the shared
	 * management NIC. Only one inline interface is made, whatever the node count.
	 */
	public EngineCluster createMultiNodeInlineCluster() throws Exception
	{
		// The same three ids as in the single-node inline builder, so single-node and multi-node
		// clusters share NIC numbering.
		int manageNIC = InterfaceIds.forIndex(0);
		int inlineNIC = InterfaceIds.forIndex(1);
		int inlineId = InterfaceIds.forIndex(2);
				
		//-----------------------------------------------------
		// create inline firewall 
		//-----------------------------------------------------
		InlineCluster cluster = new InlineCluster(clusterName);
		
		// add network mgt interface 
		List<NodeInterface> interfaceList = new ArrayList<NodeInterface>();
		PhysicalInterface master = new PhysicalInterface();
		master.setInterfaceId(manageNIC);
		cluster.addPhysicalInterface(master);
			
		// Builds one InlineNode per nodeNames entry on the shared management NIC. Entry i uses
		// ipAddresses[i] and networks[i] and becomes node id i+1.
		for(int i = 0; i < nodeNames.length ;i++)
		{
			InlineNode node0 = new InlineNode();
			node0.setName(nodeNames[i]);
				
			NodeInterface interface0 = new NodeInterface();
			interface0.setNICId(manageNIC);
			interface0.setPrimaryMgt(true);
			interface0.setDefaultOutgoing(true);
			// Primary heartbeat is set only in the multi-node builders; the single-node inline
			// builder leaves it unset.
			interface0.setPrimaryHeartBeat(true);
			interface0.setIPAddress(ipAddresses[i]);
			interface0.setIPNetwork(IpNetworks.create(ipAddresses[i],networks[i].getPrefixLength()));
			interface0.setNodeId(AddressUtils.toId(i+1));
			interface0.setModified(true);
			interfaceList.add(interface0);
			node0.setNodeId(i+1);
			node0.setStatus(2);
			cluster.addNode(node0);
			// With skipLoops set, only nodeNames[0] and index 0 of the address arrays are used.
			if (MgtServerBase.skipLoops) break;
		}
		
		// add inline interface 
		List<InspectionInterface> inlineList = new ArrayList<InspectionInterface>();
		PhysicalInterface master2 = new PhysicalInterface();
		master2.setInterfaceId(inlineNIC);
		cluster.addPhysicalInterface(master2);
		
		InlineInterface inline = new InlineInterface();
		inline.setNICId(inlineNIC);
		inline.getInlineInterfaceBinding().setInlineId(AddressUtils.toId(inlineId));		
		inline.setModified(true);
		inlineList.add(inline);
		master.setInterfaces(interfaceList);
		master2.setInterfaces(inlineList);

		return cluster;
	}
	
	/**
	 * Every inspection interface of cluster must be an InlineInterface, or the cast fails. If no zone
	 * matches, zone stays null and null is bound.
	 */
	public void applyInlineConfiguration(EngineCluster cluster, ElementRepository repository) throws Exception
	{
		//-----------------------------------------------------
		// bind zone
		//-----------------------------------------------------
		List zlist = repository.getElements(4021);
		// This stays null when no element has the name "default_eth", and the null is then bound
		// to every interface below.
		LogicalInterface zone = null;
		
		// the last element named "default_eth" is used
		for (int i = 0; i<zlist.size(); i++)
		{
			LogicalInterface next = (LogicalInterface)zlist.get(i);
			// The name match is exact and case-sensitive, and getName is dereferenced, so an
			// element with a null name throws here.
			if (next.getName().equals("default_eth"))
			{
				zone = next;
			}
            // With skipLoops set, only the first element is examined, so a later "default_eth" is
            // not found.
            if (MgtServerBase.skipLoops) break;
		}
		
		//-----------------------------------------------------
		// bindLogical interfaces to zone
		//-----------------------------------------------------
		InspectionEngine engine = (InspectionEngine)cluster;
		List<InspectionInterface> interfaces = engine.getInspectionInterfaces();
		for (InspectionInterface next : interfaces )
		{
			InlineInterface inline = (InlineInterface)next;
			inline.getInlineInterfaceBinding().setLogicalInterface(zone);
			// With skipLoops set, only the first inspection interface gets the zone.
			if (MgtServerBase.skipLoops) break;			
		}
		
		//-----------------------------------------------------
		// bind log server
		//-----------------------------------------------------
		List logs = repository.getElements(7);
		// The log server check runs after the zones are bound, so when it throws the interfaces
		// already carry the zone.
		if (logs.size() == 0)
		{
			lastErrorCode = 8;
			throw new Exception("No log server present in system");
		}

		// When several log servers exist, the first one in repository order is used.
		LogServer logServer = (LogServer)logs.get(0);
		cluster.setLogServer(logServer);
		
	}
	
	/**
	 * Builds a single-node CaptureEngine with a SensorNode (id 1) on the management NIC and one
	 * CaptureInterface on a second NIC. Unlike the inline builders, there is no separate binding
	 * id.
	 */
	public EngineCluster createCaptureCluster() throws Exception
	{
		int manageNIC = InterfaceIds.forIndex(0);
		int captureNIC = InterfaceIds.forIndex(1);
						
		//-----------------------------------------------------
		// create capture sensor itf
		//----------------------------------------------------
		CaptureEngine cluster = new CaptureEngine(clusterName);
		SensorNode node0 = new SensorNode();
		node0.setName(cluster.getSingleEngineNodeName());
		node0.setNodeId(1);
			
		// add network mgt interface 
		List<NodeInterface> interfaceList = new ArrayList<NodeInterface>();
		PhysicalInterface master = new PhysicalInterface();
		master.setInterfaceId(manageNIC);
		cluster.addPhysicalInterface(master);
			
		NodeInterface interface0 = new NodeInterface();
		interface0.setNICId(manageNIC);
		interface0.setPrimaryMgt(true);
		interface0.setDefaultOutgoing(true);
		interface0.setModified(true);
		interface0.setIPAddress(ipAddresses[0]);
		interface0.setNodeId(AddressUtils.toId(1));
		interface0.setIPNetwork(IpNetworks.create(ipAddresses[0],networks[0].getPrefixLength()));
		interfaceList.add(interface0);
		node0.setStatus(2);
		cluster.addNode(node0);
		
		// add capture interface 
		List<InspectionInterface> inlineList = new ArrayList<InspectionInterface>();
		PhysicalInterface master2 = new PhysicalInterface();
		master2.setInterfaceId(captureNIC);
		cluster.addPhysicalInterface(master2);
		
		CaptureInterface capture = new CaptureInterface();
		capture.setNICId(captureNIC);
		// The reset NIC id of the capture binding is set explicitly to null.
		capture.getCaptureInterfaceBinding().setResetNicId(null);
		capture.setModified(true);
		inlineList.add(capture);
		master.setInterfaces(interfaceList);
		master2.setInterfaces(inlineList);

		return cluster;

	}
	
	/**
	 * cluster must be both an InspectionEngine and an AnalyzerClient, and its inspection interfaces
	 * must all be CaptureInterfaces. Zones and NIC ids are changed before any analyzer check can
	 * throw.
	 */
	public void applyCaptureConfiguration(EngineCluster cluster, ElementRepository repository) throws Exception
	{
		//-----------------------------------------------------
		// bind zone
		//-----------------------------------------------------
		List zlist = repository.getElements(4021);
		// The same "default_eth" selection as in applyInlineConfiguration: the last match wins,
		// and the zone stays null when nothing matches.
		LogicalInterface zone = null;

		// the last element named "default_eth" is used
		for (int i = 0; i<zlist.size(); i++)
		{
			LogicalInterface next = (LogicalInterface)zlist.get(i);

			if (next.getName().equals("default_eth"))
			{
				zone = next;
			}
            if (MgtServerBase.skipLoops) break;
		}

		//-----------------------------------------------------
		// bind logical interfaces to zone
		//-----------------------------------------------------
		InspectionEngine engine = (InspectionEngine)cluster;
		List<InspectionInterface> interfaces = engine.getInspectionInterfaces();
		for (InspectionInterface next : interfaces )
		{
			CaptureInterface capture = (CaptureInterface)next;
			capture.getCaptureInterfaceBinding().setLogicalInterface(zone);	
			// This replaces the captureNIC id set by the create method with the id parsed from
			// "1", for every capture interface visited.
			capture.setNICId(InterfaceIds.parse("1"));
			if (MgtServerBase.skipLoops) break;
		}
		
		//-----------------------------------------------------
		// bind analyzer cluster
		//-----------------------------------------------------
		List analyzers = repository.getElements(4062);
		// An empty analyzer list fails before any name matching is tried.
		if (analyzers.size() == 0)
		{
			lastErrorCode = 9;
			throw new Exception("No analyzer present in system");
		}
		// The last analyzer whose name equals analyzerName is kept. For example, with analyzers
		// named "x", "y", "x" and analyzerName "x", the third one is bound.
		AnalyzerCluster analyzer = null;
		// the last analyzer with a matching name is used
		for (int i = 0; i<analyzers.size(); i++)
		{
			AnalyzerCluster next = (AnalyzerCluster)analyzers.get(i);
			if (next.getName().equals(analyzerName))
			{
				analyzer = next;
			}
			// With skipLoops set, only the first analyzer's name is compared.
			if (MgtServerBase.skipLoops) break;
		}
		
		// A non-empty list with no matching name also sets code 9, but with a message that
		// includes the name that was looked for.
		if (analyzer == null)
		{
			lastErrorCode = 9;
			throw new Exception("No analyzer present in system with name " + analyzerName);
		}
		// The cluster must implement AnalyzerClient, or this cast throws ClassCastException after
		// the zone and NIC changes have already been made.
		AnalyzerClient client = (AnalyzerClient)cluster;
		client.setAnalyzerCluster(analyzer);	
	}
	
	/**
	 * Same layout as createCaptureCluster, but with one node per nodeNames entry, each
	 * flagged primary heartbeat. A single capture interface is shared by all nodes.
	 */
	public EngineCluster createMultiNodeCaptureCluster() throws Exception
	{
		int manageNIC = InterfaceIds.forIndex(0);
		int captureNIC = InterfaceIds.forIndex(1);
						
		//-----------------------------------------------------
		// create capture sensor itf
		//----------------------------------------------------
		CaptureCluster cluster = new CaptureCluster(clusterName);
	
		// add network mgt interface 
		List<NodeInterface> interfaceList = new ArrayList<NodeInterface>();
		PhysicalInterface master = new PhysicalInterface();
		master.setInterfaceId(manageNIC);
		cluster.addPhysicalInterface(master);
			
		// Node i is a SensorNode named nodeNames[i], id i+1, with address ipAddresses[i], all on
		// the shared management NIC.
		for(int i = 0; i < nodeNames.length ;i++)
		{
			SensorNode node0 = new SensorNode();
			node0.setName(nodeNames[i]);
			
			NodeInterface interface0 = new NodeInterface();
			interface0.setNICId(manageNIC);
			interface0.setPrimaryMgt(true);
			interface0.setDefaultOutgoing(true);
			interface0.setPrimaryHeartBeat(true);
			interface0.setIPAddress(ipAddresses[i]);
			interface0.setIPNetwork(IpNetworks.create(ipAddresses[i],networks[i].getPrefixLength()));
			interface0.setNodeId(AddressUtils.toId(i+1));			
			interface0.setModified(true);
			interfaceList.add(interface0);
	
			node0.setNodeId(i+1);
			node0.setStatus(2);
			cluster.addNode(node0);
			if (MgtServerBase.skipLoops) break;
		}
		
		// add capture interface 
		List<InspectionInterface> inlineList = new ArrayList<InspectionInterface>();
		PhysicalInterface master2 = new PhysicalInterface();
		master2.setInterfaceId(captureNIC);
		cluster.addPhysicalInterface(master2);
		
		CaptureInterface capture = new CaptureInterface();
		capture.setNICId(captureNIC);
		// As in the single-node capture builder, the reset NIC id is cleared.
		capture.getCaptureInterfaceBinding().setResetNicId(null);
		capture.setModified(true);
		inlineList.add(capture);
		master.setInterfaces(interfaceList);
		master2.setInterfaces(inlineList);

		return cluster;

	}
	
	/**
	 * Builds a SensorAnalyzerCluster with sensor node 1 at ipAddresses[0] and analyzer node 2 at
	 * ipAddresses[1]. Both node names come from clusterName; for example, "Edge" gives "Edge Node"
	 * and "Edge Analyzer Node". One physical interface carries both node interfaces and the
	 * capture interface. No interface ids or NIC ids are set.
	 */
	public EngineCluster createTwoNodeCluster(String name, List zone) throws Exception
	{
		SensorAnalyzerCluster cluster = new SensorAnalyzerCluster(clusterName);
		         
		// create a sensor node
		SensorNode sensorNode = new SensorNode();
		sensorNode.setName(clusterName + " Node");
		sensorNode.setNodeId(1);

		// add network mgt interface 
		List<NodeInterface> interfaceList = new ArrayList<NodeInterface>();
		PhysicalInterface netItfs = new PhysicalInterface();		
		cluster.addPhysicalInterface(netItfs);
	        	
		NodeInterface netItf = new NodeInterface();		
		netItf.setPrimaryMgt(true);
		netItf.setDefaultOutgoing(true);
		netItf.setModified(true);
		netItf.setIPAddress(ipAddresses[0]);
		netItf.setNodeId(AddressUtils.toId(1));
		netItf.setIPNetwork(IpNetworks.create(ipAddresses[0],networks[0].getPrefixLength()));
		interfaceList.add(netItf);
		
		sensorNode.setStatus(2);
		cluster.addNode(sensorNode);

		AnalyzerNode analyzerNode = new AnalyzerNode();
		analyzerNode.setName(clusterName + " Analyzer Node");
		// The analyzer node's id 2 matches AddressUtils.toId(2) on its interface below.
		analyzerNode.setNodeId(2);

		NodeInterface netItfA = new NodeInterface();						
		netItfA.setPrimaryMgt(true);
		netItfA.setDefaultOutgoing(true);
		netItfA.setIPAddress(ipAddresses[1]);
		netItfA.setNodeId(AddressUtils.toId(2));
		netItfA.setIPNetwork(IpNetworks.create(ipAddresses[1],networks[1].getPrefixLength()));
		interfaceList.add(netItfA);
		
		analyzerNode.setStatus(2);
		cluster.addNode(analyzerNode);
		
		List<InspectionInterface> inlineList = new ArrayList<InspectionInterface>();
		CaptureInterface capture = new CaptureInterface();

		capture.getCaptureInterfaceBinding().setResetNicId(null);
		capture.setModified(true);
		inlineList.add(capture);
		
		// The capture interface goes onto the same physical interface as the management
		// interfaces, through addInspectionInterfaces rather than setInterfaces.
		netItfs.addInspectionInterfaces(inlineList);

		// add node interfaces to physical interface
		netItfs.setInterfaces(interfaceList);
		
		// Each call with skipLoops set flips the shared static SimulationState.toggled, so two
		// such calls return it to its earlier value.
		if (MgtServerBase.skipLoops)
		{
			SimulationState.toggled = !SimulationState.toggled;
		}
		return cluster;
	}

	/**
	 * Besides binding the first log server, this also binds the "default_eth" zone and sets NIC id
	 * "1" on every inspection interface, exactly as applyCaptureConfiguration does. It therefore
	 * requires every inspection interface to be a CaptureInterface.
	 */
	public void applyDefaultLogServer(EngineCluster cluster, ElementRepository repository) throws Exception
	{
		//-----------------------------------------------------
		// bind zone
		//-----------------------------------------------------
		List zlist = repository.getElements(4021);
		LogicalInterface zone = null;

		// the last element named "default_eth" is used
		for (int i = 0; i<zlist.size(); i++)
		{
			LogicalInterface next = (LogicalInterface)zlist.get(i);

			if (next.getName().equals("default_eth"))
			{
				zone = next;
			}
            if (MgtServerBase.skipLoops) break;
		}

		//-----------------------------------------------------
		// bind capture interfaces to zone
		//-----------------------------------------------------
		InspectionEngine engine = (InspectionEngine)cluster;
		List<InspectionInterface> interfaces = engine.getInspectionInterfaces();
		for (InspectionInterface next : interfaces )
		{
			CaptureInterface capture = (CaptureInterface)next;
			capture.getCaptureInterfaceBinding().setLogicalInterface(zone);	
			// As in applyCaptureConfiguration, any NIC id set by the builder is overwritten.
			capture.setNICId(InterfaceIds.parse("1"));
			if (MgtServerBase.skipLoops) break;
		}


		//-----------------------------------------------------
		// bind log server
		//-----------------------------------------------------
		List logs = repository.getElements(7);
		// This check runs after the zone and NIC changes, so a missing log server leaves those
		// changes in place.
		if (logs.size() == 0)
		{
			lastErrorCode = 8;
			throw new Exception("No log server present in system");
		}

		LogServer logServer = (LogServer)logs.get(0);
		cluster.setLogServer(logServer);

	}
	

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
