/*
 * Fills a management server with simulated engines and writes the matching start-up commands to a
 * file. The entry path is generate, which either prints the banner or logs in, sets the SSL trust
 * store and runs populate. populate reads the settings and calls the create method for the
 * requested type once per cluster. Each create method stores its element through storeCluster and
 * adds it to the shared clusters list; firewalls can also get net links and a VPN gateway, and VPN
 * membership is collected in cached editors until applyVpnEditors commits it. writeConfigurations
 * then needs a settings entry in clusterSettings for each listed cluster, so populate must run
 * first.
 */
package com.garlatec.simulation.h2a.mgtserver;

import com.garlatec.h2a.api.TreeServices;
import com.garlatec.h2a.api.lookup.ElementLookup;
import com.garlatec.h2a.login.LoginHandler;
import com.garlatec.h2a.login.LoginInfo;
import com.garlatec.h2a.mgtserver.Cluster;
import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.FirewallCluster;
import com.garlatec.h2a.mgtserver.Host;
import com.garlatec.h2a.mgtserver.Location;
import com.garlatec.h2a.mgtserver.LogServer;
import com.garlatec.h2a.mgtserver.ManagementServer;
import com.garlatec.h2a.mgtserver.NetLink;
import com.garlatec.h2a.mgtserver.Network;
import com.garlatec.h2a.mgtserver.Router;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.TreeNode;
import com.garlatec.h2a.mgtserver.TreeService;
import com.garlatec.h2a.mgtserver.domain.Domains;
import com.garlatec.h2a.mgtserver.engine.SingleFirewall;
import com.garlatec.h2a.mgtserver.EngineNode;
import com.garlatec.h2a.mgtserver.engine.node.NodeElement;
import com.garlatec.h2a.mgtserver.multilink.MultiLink;
import com.garlatec.h2a.mgtserver.multilink.MultiLinkMember;
import com.garlatec.h2a.mgtserver.persistency.PersistencyMediator;
import com.garlatec.h2a.mgtserver.query.DomainFilter;
import com.garlatec.h2a.mgtserver.query.NameQuery;
import com.garlatec.h2a.mgtserver.query.criteria.ElementCriteria;
import com.garlatec.h2a.mgtserver.query.criteria.ElementMatch;
import com.garlatec.h2a.gui.keys.ElementKeys;
import com.garlatec.h2a.mgtserver.tools.dummy.CommandGenerator;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyCommand;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.h2a.mgtserver.tools.dummy.NameFactory;
import com.garlatec.h2a.mgtserver.tools.dummy.CommandFilter;
import com.garlatec.h2a.services.PersistencyFactory;
import com.garlatec.h2a.util.Comparators;
import com.garlatec.h2a.version.Version;
import com.garlatec.r2d2.elements.engines.AnalyzerCluster;
import com.garlatec.search.SearchService;
import com.garlatec.security.CertificateStore;
import com.garlatec.security.CredentialLogin;
import com.garlatec.security.LoginHandlers;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.simulation.dummyfirewall.LogSender;
import com.garlatec.util.AddressUtils;
import com.garlatec.util.EntryPoint;
import com.garlatec.util.errors.ServiceException;
import com.garlatec.util.log.Loggers;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.IpNetwork;
import com.garlatec.util.settings.Settings;
import com.garlatec.validation.InvalidValueException;
import com.garlatec.vpn.VpnManager;
import com.garlatec.vpn.model.Vpn;
import com.garlatec.vpn.model.editor.GatewayRole;
import com.garlatec.vpn.model.editor.VpnData;
import com.garlatec.vpn.model.editor.VpnEditor;
import com.garlatec.vpn.model.editor.VpnEditorMode;
import com.garlatec.vpn.model.gateway.ExternalEndPoint;
import com.garlatec.vpn.model.gateway.ExternalGateway;
import com.garlatec.vpn.model.gateway.Gateway;
import com.garlatec.vpn.model.gateway.InternalEndPoint;
import com.garlatec.vpn.model.gateway.InternalGateway;
import com.garlatec.vpn.model.gateway.VpnSite;
import com.garlatec.vpn.model.profile.GatewayProfile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class InitDummyEngine extends MgtServerBase {
	/**
	 * Each row holds a site name, city, country code, latitude and longitude, in that order;
	 * createLocations parses the last two with Float.parseFloat.
	 */
	private static final String[][] SITES = { { "Headquarters", "Helsinki", "FI", "60.1756", "24.9342" }, { "Sales, US", "Atlanta", "US", "33.8004", "-84.3865" }, { "Sales, France", "Paris", "FR", "48.8667", "2.3333" },
			{ "Sales, London", "Chertsey", "GB", "51.3833", "-0.5" }, { "Sales, Asia", "Bangkok", "TH", "13.75", "100.5167" }, { "Sales, North Africa", "Algiers", "DZ", "36.7631", "3.0506" },
			{ "Sales, Spain", "Madrid", "ES", "40.4", "-3.6833" }, { "Sales, Middle America", "Mexico", "MX", "19.4342", "-99.1386" }, { "Sales, Italy", "Milan", "IT", "45.4667", "9.2" },
			{ "Sales, Russia", "Moscow", "RU", "55.7522", "37.6156" }, { "R&D, Pacific", "Honolulu", "US", "21.3139", "-157.8245" }, { "Marketing, US", "New York", "US", "40.7619", "-73.9763" },
			{ "Production", "Shenzhen", "CN", "22.5333", "114.1333" } };
	/**
	 * Starts as the default version and is replaced whenever a cluster's settings name a valid
	 * node version; the new value stays for the clusters that follow.
	 */
	private Version version = Version.DEFAULT;
	/**
	 * Clusters created during this run, in creation order; writeConfigurations walks them and then
	 * clears the list, and createLocations spreads them over SITES.
	 */
	private final List<Cluster> clusters = new ArrayList();

	/**
	 * Maps a stored cluster id to the settings it was created with; populate fills it only for
	 * clusters added during that call.
	 */
	private final Map<StorableId, Settings> clusterSettings = new HashMap();
	/**
	 * One editor per VPN name, reused by every gateway that joins that VPN, so applyVpnEditors
	 * commits each VPN's changes in one batch.
	 */
	private Map<String, VpnEditor> vpnEditors = new HashMap();

	public InitDummyEngine(String[] args) throws ServiceException {
		super(args);
	}

	/**
	 * Searches for an element with the same name and class id and fully loads the first hit;
	 * returns null when nothing matches.
	 */
	public Cluster findCluster(Cluster cluster) throws Exception {
		NameQuery query = new NameQuery();
		query.setName(cluster.getName());
		query.setTypes(null);
		query.setClassIds(Arrays.asList(new Integer[] { new Integer(cluster.getClassId()) }));
		Cluster found = (Cluster) SearchService.getInstance().execute(query).first();
		if (found != null)
			found = (Cluster) PersistencyFactory.getMediator().load(found);
		return found;
	}

	/**
	 * Failures are logged and printed but not thrown, so populate carries on with the next
	 * cluster; the message names the cluster as name plus "." plus the node count.
	 */
	public void createLayer2Cluster(String name, String cv, int numNodes) {
		try {
			FieldAddress cvAdr = null;
			if (cv != null) {
				cvAdr = new FieldAddress(cv);
			}
			// Slot 0 takes an address from loopbackNetwork(8) and slot 4 takes the optional cv
			// address; the three slots in between stay null.
			Cluster cluster = createCluster(name, numNodes, new FieldAddress[] {
					new FieldAddress(loopbackNetwork(8)), null, null, null, cvAdr });

			cluster = storeCluster(PersistencyFactory.getMediator(), cluster);
			clusters.add(cluster);
		} catch (Exception ex) {
			String clusterName = name + "." + numNodes;
			rootLogger.error("Failed to create cluster: " + clusterName, ex);
			System.err.println("FAILED TO CREATE: " + clusterName);
		}
	}

	public void createIpsCluster(String name, String cv, int numNodes) {
		try {
			FieldAddress cvAdr = null;
			if (cv != null) {
				cvAdr = new FieldAddress(cv);
			}
			// Same slot layout as the layer 2 cluster, with loopbackNetwork(5), and the cluster is
			// labelled with the name of the last analyzer.
			Cluster cluster = createLabeledCluster(name, lastAnalyzerName(), numNodes,
					new FieldAddress[] {
							new FieldAddress(loopbackNetwork(5)),
							null, null, null, cvAdr });

			cluster = storeCluster(PersistencyFactory.getMediator(), cluster);
			clusters.add(cluster);
		} catch (Exception ex) {
			String clusterName = name + "." + numNodes;
			rootLogger.error("Failed to create cluster: " + clusterName, ex);
			System.err.println("FAILED TO CREATE: " + clusterName);
		}
	}

	/**
	 * Spreads the collected clusters at random over the SITES rows and stores one Location per
	 * row, so a row may get no cluster at all.
	 */
	public void createLocations() throws ServiceException, RemoteException {
		PersistencyMediator mm = PersistencyFactory.getMediator();
		List locations = mm.listElements(996);
		// Does nothing when no cluster was created or when elements of class 996 already exist, so
		// repeated calls do not store the sites twice.
		if ((clusters.isEmpty()) || (!locations.isEmpty())) {
			return;
		}
		List sites = new ArrayList();
		for (int i = 0; i < SITES.length; i++) {
			sites.add(new ArrayList());
			if (skipLoops) {
				break;
			}
		}
		Random rand = new Random();
		for (Cluster cluster : clusters) {
			// nextInt(SITES.length) returns 0 to 12, which is always a valid row index.
			int siteId = rand.nextInt(SITES.length);
			((List) sites.get(siteId)).add(cluster);
			if (skipLoops) {
				break;
			}
		}
		for (int i = 0; i < SITES.length; i++) {
			String[] meta = SITES[i];
			Location site = new Location();
			site.setName(meta[0]);
			site.setCity(meta[1]);
			site.setCountryCode(meta[2]);
			site.setLatitude(Float.parseFloat(meta[3]));
			site.setLongitude(Float.parseFloat(meta[4]));
			// Row i gets the clusters that were drawn for index i.
			site.setLocatedElements((List) sites.get(i));
			mm.store(site);
			if (skipLoops) {
				break;
			}
		}
	}

	/**
	 * Sorts the analyzers by name and takes the last one; for example, with "Test Analyzer 1" and
	 * "Test Analyzer 2" it returns the second. When no analyzer exists, the fixed name is used.
	 */
	private String lastAnalyzerName() throws ServiceException, RemoteException {
		List analyzers = ElementLookup.findAll(AnalyzerCluster.class);
		Collections.sort(analyzers, Comparators.BY_NAME);
		return analyzers.isEmpty() ? "Test Analyzer000" : ((AnalyzerCluster) analyzers.get(analyzers.size() - 1))
				.getName();
	}

	public void createAnalyzerCluster(String name, String cv, int numNodes) {
		try {
			FieldAddress cvAdr = null;
			if (cv != null) {
				cvAdr = new FieldAddress(cv);
			}
			// Uses loopbackNetwork(4) in slot 0 and the same slot layout as the other cluster
			// types.
			Cluster cluster = createLogCluster(name, numNodes,
					new FieldAddress[] {
							new FieldAddress(loopbackNetwork(4)),
							null, null, null, cvAdr });

			cluster = storeCluster(PersistencyFactory.getMediator(), cluster);
			clusters.add(cluster);
		} catch (Exception ex) {
			String clusterName = name + "." + numNodes;
			rootLogger.error("Failed to create cluster: " + clusterName, ex);
			System.err.println("FAILED TO CREATE: " + clusterName);
		}
	}

	/**
	 * Uses the first management server (class 18) and the first log server, and creates a log
	 * server at the local host address when none exists. It then builds and stores the firewall,
	 * optionally adds net links and the VPN gateway, and only then records it.
	 */
	public void createFirewall(String contactNet, int numNodes,
			boolean shouldCreateNetLinks, String[] globalVpnNames, String cv) {
		try {
			PersistencyMediator mm = PersistencyFactory.getMediator();

			// With no management server, get(0) throws, and the outer catch logs the cluster as
			// failed.
			ManagementServer managementServer = (ManagementServer) mm.listByClassId(18).get(0);

			List list = ElementLookup.findAll(LogServer.class);
			LogServer logServer;
			if (list.isEmpty()) {
				logServer = new LogServer("LogServer",
						new FieldAddress(InetAddress.getLocalHost()));
				logServer = (LogServer) mm.store(logServer);
				if (skipLoops)
					logServer = (LogServer) list.get(0);
			} else {
				logServer = (LogServer) list.get(0);
			}
			FirewallCluster fw = (FirewallCluster) createFirewallByType(contactNet, numNodes, managementServer,
					logServer);

			// Once stored, the firewall stays in the database even when a later step throws.
			fw = (FirewallCluster) storeCluster(mm, fw);
			try {
				if (shouldCreateNetLinks) {
					createNetLinks(mm, fw);
				}
			} catch (Exception e) {
				throw e;
			}
			try {
				if (globalVpnNames != null)
					createGatewayAndSite(mm, fw, globalVpnNames, cv);
			} catch (Exception e) {
				throw e;
			}
			// Reached only when the net link and VPN steps succeed, so a firewall that fails there
			// gets neither settings nor config lines.
			clusters.add(fw);
		} catch (Exception ex) {
			String clusterName = contactNet + "." + numNodes;
			rootLogger.error("Failed to create cluster: " + clusterName, ex);
			System.err.println("FAILED TO CREATE: " + clusterName);
		}
	}

	/**
	 * For each qualifying engine node in the firewall's tree, it creates a router and a NetLink
	 * for each network beneath that node. It also stores a level 3 tree node for each link, and
	 * gathers all the links into a single MultiLink named after the firewall.
	 */
	public void createNetLinks(PersistencyMediator mm, FirewallCluster fw) throws Exception {
		TreeService treeService = TreeServices.getTreeService();

		List nodes = treeService.getChildren(treeService.findNode(fw.getStorableId()));

		int routerCount = 0;
		int netLinkCount = 0;
		List members = new ArrayList();
		for (TreeNode node : (List<TreeNode>) nodes) {
			NodeElement engine = (NodeElement) node.getNetworkElement();

			EngineNode realEngine = fw.getNode(engine.getKey());
			// At most two net links, only on engines with cluster interfaces or on single firewalls
			if ((netLinkCount < 2) &&
					(!realEngine.getCVInterfaces().isEmpty() || (fw instanceof SingleFirewall))) {
				for (TreeNode child : treeService.getChildren(node)) {
					Network net = (Network) mm.load(child.getNetworkElement());

					// The router sits at the first host address of the network's IPv4 range.
					FieldAddress routerAddress = net.getIPv4Network().firstHost();
					// The pre-increment makes names start at 1, for example "FW1Router1", then
					// "FW1Router2".
					Router router = (Router) mm.store(new Router(fw.getName() + "Router" + ++routerCount, routerAddress));

					NetLink netLink = new NetLink(fw.getName() + "NetLink" + ++netLinkCount);

					netLink.setNetworks(Collections.singletonList(net));
					netLink.setGateway(router);
					netLink.setProbeAddresses(Collections.singletonList(new FieldAddress("127.0.0.1")));

					netLink = (NetLink) mm.store(netLink);
					TreeNode netLinkNode = new TreeNode(netLink.getName());
					netLinkNode.setLevel(3);
					netLinkNode.setNetworkElement(netLink);
					// The link node hangs under the network node and shares its root, so it shows
					// beneath that network in the tree.
					netLinkNode.setFatherId(child);
					netLinkNode.setRoot(child.getRoot());

					netLinkNode = (TreeNode) mm.store(netLinkNode);
					// Each member records the link, its network and the text form of the network's
					// first IP network.
					members.add(new MultiLinkMember(netLink, net, IpNetwork.representation((IpNetwork) net.getIPNetworks().get(0), true)));
					if (skipLoops)
						break;
				}
			}
			if (skipLoops) {
				break;
			}
		}

		// Stored even when no engine qualified, in which case the pool has no members.
		MultiLink multiLink = new MultiLink(fw.getName() + "NetLinkPool");
		multiLink.setMultiLinkMembers(members);
		multiLink = (MultiLink) mm.store(multiLink);
	}

  /**
   * Builds an internal gateway for the firewall from the endpoints VpnManager derives. It stores
   * the gateway, then an automatic site for it, refreshes that site, and finally adds the gateway
   * to each named VPN in the role chosen by cv.
   */
  public void createGatewayAndSite(PersistencyMediator persMediator, FirewallCluster fw, String[] globalVpnNames, String cv) throws Exception
  {
    InternalGateway gw = new InternalGateway();
    gw.setName(fw.getName());
    gw.setCluster(fw);
    List endPoints = VpnManager.getInstance().createEndPoints(fw);
    int i = 0;
    for (InternalEndPoint ep : (List<InternalEndPoint>) endPoints) {
      // Endpoints with a dynamic primary or contact address get id type 1 and a fixed identity
      // string; the others get type 3 and no value.
      boolean isDynamic = ep.isDynamicPrimaryOrDynamicContactAddress();
      try
      {
        ep.setToCreate(true);
        ep.setGateway(gw);
        // i counts the endpoints already seen, so only the first one is enabled.
        ep.setEnabled(i == 0);
        ep.setPhase1IdType(isDynamic ? 1 : 3);
      } catch (Exception e) {
        throw e;
      }
      ep.setPhase1IdValue(isDynamic ? "simulated@gateway.example" : null);
      i++;
      if (skipLoops) {
        break;
      }
    }
    gw.setEndPoints(new ArrayList(endPoints));
    gw = (InternalGateway) persMediator.store(gw);

    VpnSite site = new VpnSite("Automatic Site for " + gw.getName());
    site.setGateway(gw);
    site.setAutomatic(true);

    site = (VpnSite) persMediator.store(site);

    HashSet siteAddresses = new HashSet();
    siteAddresses.add(AddressUtils.toKey(site.getKey()));
    // Refreshes only the new site, identified by the key derived from the site's own key.
    VpnManager.getInstance().refreshSites(siteAddresses);

    applyVpnProfiles(persMediator, globalVpnNames, cv, gw);
  }

  /**
   * Builds an external gateway with one endpoint, a host at the same address and a site holding
   * that host. It joins the named VPNs as a satellite and then advances clusterCounter, so the
   * next gateway gets the next name and address.
   */
  public void createExternalGateway(String namePrefix, String[] configurations) throws Exception {
    PersistencyMediator mm = PersistencyFactory.getMediator();

    ExternalGateway gw = new ExternalGateway();
    // The address offset is always the name index plus one: index 0 gets loopbackNetwork(7) offset
    // by 1, and after clusterCounter is bumped below, index 1 gets offset 2.
    gw.setName(NameFactory.clusterName(namePrefix, clusterIdFor(namePrefix, 441)));

    // The gateway profile is loaded from the element with key (422, 10).
    gw.setGatewayProfile((GatewayProfile) mm.getElement(ElementKeys.create(422, 10)));

    FieldAddress ip = new FieldAddress(loopbackNetwork(7));

    ip = addressAt(ip, clusterCounter + 1);
    // The gateway has exactly one enabled endpoint, named after its address.
    List endPoints = new ArrayList(1);
    ExternalEndPoint endPoint = new ExternalEndPoint();
    endPoint.setToCreate(true);
    endPoint.setGateway(gw);
    endPoint.setEnabled(true);
    endPoint.setName(ip.toString());
    endPoint.getMultiViewIPAddress().setAddress(ip);
    endPoint.setPhase1IdType(3);
    endPoints.add(endPoint);
    gw.setEndPoints(endPoints);
    gw = (ExternalGateway) mm.store(gw);

    Host host = new Host();
    host.setName("Host for " + gw.getName());
    host.setPrimaryIPAddress(ip);
    host = (Host) mm.store(host);

    VpnSite site = new VpnSite("Site for " + gw.getName());
    site.setGateway(gw);
    // The site covers only the host, so the VPN traffic for this gateway is limited to its one
    // address.
    site.setManualNetworkElements(Collections.singleton(host));

    site = (VpnSite) mm.store(site);

    applyVpnProfiles(mm, configurations, "satellite", gw);
    clusterCounter += 1;
    if (LogSender.verbose)
      skipLoops = !skipLoops;
  }

  /**
   * For each VPN name it reuses the cached editor, or finds the VPN by name among the class 6010
   * elements, creating it with profile id 1 when none matches. It then loads the VPN's data into a
   * new editor in edit mode and caches it. Every VPN then gets the gateway in one role.
   */
  private void applyVpnProfiles(PersistencyMediator mm, String[] configurations, String cv, Gateway gw) throws Exception
  {
    for (String confName : configurations) {
      VpnEditor curVpnEd = vpnEditors.get(confName);
      if (curVpnEd == null)
      {
        List vpns = mm.listElements(6010);
        Vpn vpn = null;
        for (Vpn otherVpn : (List<Vpn>) vpns) {
          if (confName.equals(otherVpn.getName())) {
            vpn = otherVpn;
            break;
          }
        }
        // Only a missing name leads to a new VPN, so VPNs that already exist are extended rather
        // than duplicated.
        if (vpn == null) {
          vpn = new Vpn(confName);

          vpn.setVPNProfileId(1);
          vpn = (Vpn) mm.store(vpn);
        }
        VpnData vpnData = VpnManager.loadVpnData(vpn.getStorableId(), 127);

        curVpnEd = new VpnEditor(vpnData);
        curVpnEd.setMode(VpnEditorMode.VPN_EDITOR_EDIT_MODE);
        vpnEditors.put(confName, curVpnEd);
      }
      // Only the exact string "central" picks the central role; null, "satellite" or any other
      // value picks the satellite role.
      GatewayRole role = "central".equals(cv) ? curVpnEd.getCentralRole() : curVpnEd.getSatelliteRole();
      curVpnEd.addGateways(role, Collections.singletonList(gw.getStorableId()));
      if (skipLoops) {
        break;
      }
    }
  }
  /**
   * Commits the changes gathered by applyVpnProfiles; connectMgtServer calls it after populate, so
   * one commit covers every gateway added in the run.
   */
  public void applyVpnEditors() throws Exception {
    for (VpnEditor vpnEd : vpnEditors.values()) {
      VpnManager.getInstance().applyEditorChanges(vpnEd.getChanges());
      if (skipLoops) {
        break;
      } 
    }
  }

  /**
   * Uses the same lookup of the management server and log server as createFirewall, and failures
   * are logged the same way.
   */
  public void createSslVpnCluster(String name, String cv, int numNodes)
  {
    try {
      PersistencyMediator mm = PersistencyFactory.getMediator();

      ManagementServer managementServer = (ManagementServer) mm.listByClassId(18).get(0);

      List list = ElementLookup.findAll(LogServer.class);
      LogServer logServer;
      if (list.isEmpty()) {
        logServer = new LogServer("LogServer", new FieldAddress(
          InetAddress.getLocalHost()));
        logServer = (LogServer) mm.store(logServer);
        if (skipLoops)
          logServer = (LogServer) list.get(0); 
      }
      else {
        logServer = (LogServer) list.get(0);
      }

      FieldAddress cvAdr = null;
      if (cv != null) {
        cvAdr = new FieldAddress(cv);
      }
      // cv is used as the address when given; otherwise loopbackNetwork(6) is used.
      Cluster cluster = createNodeCluster(name, managementServer, logServer, numNodes, cvAdr == null ? new FieldAddress(loopbackNetwork(6)) : cvAdr);

      Cluster stored = storeCluster(mm, cluster);
      clusters.add(stored);
    } catch (Exception ex) {
      String clusterName = name + "." + numNodes;
      rootLogger.error("Failed to create cluster: " + clusterName, ex);
      System.err.println("FAILED TO CREATE: " + clusterName);
    }
  }

  /**
   * Returns the stored cluster, or when storing fails the one findCluster returns; when nothing
   * matches, the failure is thrown.
   */
  private Cluster storeCluster(PersistencyMediator mm, Cluster cluster)
    throws Exception
  {
    Cluster result = null;
    try {
      result = (Cluster) mm.store(cluster);
      System.out.println(result.getName() + " stored.");
    } catch (Exception ex) {
      rootLogger.error("Failed to store cluster: " + cluster, ex);
      System.err.println("FAILED TO STORE: " + cluster);
      // Falls back to an existing cluster with the same name and class id, so a run can continue
      // with an element that is already stored.
      result = findCluster(cluster);
      if (result == null)
        throw ex;
    }
    return result;
  }

  /**
   * Fills a list with one handle per generated node by choosing the generator call from the
   * cluster's type id. Type 6001 goes through the single firewall path, and any id not listed
   * leaves the list empty, so that cluster writes no lines.
   */
  private List<DummyHandle> writeClusterConfig(CommandGenerator generator, Cluster cluster)
    throws ServiceException, RemoteException
  {
    System.out.println("Writing configuration for " + cluster.getName());

    List nodes = new LinkedList();
    switch (cluster.getStorableId().getTypeId()) {
    case 5001:
      // The last argument is true whenever licenses are present.
      generator.generate(cluster, nodes, getLicenses() != null);
      break;
    case 6000:
      generator.generate(cluster, nodes, getLicenses() != null);
      break;
    case 5000:
      generator.generate(cluster, nodes, getLicenses() != null);
      break;
    case 5600:
      generator.generate(cluster, nodes, getLicenses() != null);
      break;
    case 6001:
      generator.generateSingleFirewall((SingleFirewall) cluster, nodes, getLicenses() != null);
      break;
    case 4103:
      generator.generate(cluster, nodes, getLicenses() != null);
      break;
    case 4060:
      generator.generate(cluster, nodes, getLicenses() != null);
      break;
    case 4062:
      generator.generate(cluster, nodes, getLicenses() != null);
      break;
    case 4073:
      generator.generate(cluster, nodes, getLicenses() != null);
    }

    return nodes;
  }

  /**
   * Deletes every firewall cluster whose name starts with "Test Firewall ". If the lookup fails,
   * nothing is deleted, and a failed delete is printed without stopping the loop.
   */
  public void deleteTestFirewalls()
  {
    List firewalls = null;
    try {
      firewalls = ElementLookup.findAll(FirewallCluster.class);
    } catch (Exception e) {
      System.out.println("Could not retrieve server list" + e);
      return;
    }
    for (FirewallCluster firewall : (List<FirewallCluster>) firewalls) {
      if (firewall.getName().startsWith("Test Firewall ")) {
        System.out.print("Deleting " + firewall.getName());
        System.out.flush();
        try {
          PersistencyFactory.getMediator().delete(firewall);
          System.out.println(" successful.");
        } catch (Exception ex) {
          System.out.println(" failed. (" + ex + ")");
        }
      }
      if (skipLoops)
        break;
    }
  }

  public void exit()
  {
    // Ends the JVM at once with status 0.
    System.exit(0);
  }

  /**
   * finished is read by clusterIdFor; populate sets it from the append option.
   */
  public boolean isFinished() {
    return finished;
  }

  public void setFinished(boolean newFinished) {
    finished = newFinished;
  }

  /**
   * Populate sets clusterCounter to -1, so the first call per run fixes the index. With finished set
   * and existing names "Test External3" and "Test External7", this returns 8; otherwise it returns
   * 0. createExternalGateway advances clusterCounter itself afterwards.
   */
  @Override
  protected int clusterIdFor(String prefix, int classId) {
    // The index is determined once and then reused until reset
    if (clusterCounter < 0) {
      if (finished) {
        if (nodeOffset < 0) {
          // Only a negative offset is reset here; an offset already counted is kept, and
          // highestClusterIndex then adds to it.
          nodeOffset = 0;
        }
        clusterCounter = (highestClusterIndex(prefix, classId) + 1);
      } else {
        clusterCounter = 0;
        nodeOffset = 0;
      }
    }
    return clusterCounter;
  }

  /**
   * Returns the highest numeric suffix after the prefix, -1 when none parses, or 0 when the search
   * fails. It also adds to nodeOffset: the node count of each root-domain cluster, or 16 for
   * clusters in other domains or ones that fail to load.
   */
  private int highestClusterIndex(String prefix, int classId) {
    int result = -1;
    List matches = null;
    try {
      ElementCriteria criteria = new ElementCriteria();
      criteria.setClassId(classId);
      // The search is limited to the single key built from the class id.
      criteria.setKeys(Collections.singletonList(AddressUtils.toKey(classId)));

      // The prefix is wrapped in double quotes, so "Test External" becomes "\"Test External\"" as
      // the filter.
      criteria.setFilter(new StringBuilder().append("\"").append(prefix).append("\"").toString());
      criteria.setDomainFilter(DomainFilter.DOMAIN_ANY);
      matches = SearchService.getInstance().execute(criteria).list();
    } catch (Exception e) {
      System.out.println("Could not retrieve server list" + e);
      return 0;
    }

    int rootDomainFid = Domains.getRootDomainFid();

    for (ElementMatch match : (List<ElementMatch>) matches) {
      String name = match.getName();
      if (name.startsWith(prefix)) {
        // For prefix "Test External" and name "Test External12" the suffix is "12", giving 12;
        // "Test External x" throws NumberFormatException and is skipped.
        String index = name.substring(prefix.length());
        try {
          int indexVal = Integer.parseInt(index);
          if (indexVal > result) {
            result = indexVal;
          }
        }
        catch (NumberFormatException ignored) {
          // suffix is not a number
        }
        // Non-numeric suffixes are skipped for the index but still add to nodeOffset.
        if ((match.getElement() instanceof Cluster)) {
          try {
            Cluster cluster = (Cluster) match.getElement();
            if (cluster.getDomainFid() == rootDomainFid) {
              nodeOffset += ((Cluster) PersistencyFactory.getMediator().load(cluster)).getEngineNodes().size();
            }
            else {
              nodeOffset += 16;
            }
          }
          catch (Exception ex) {
            System.out.println(new StringBuilder().append("Could not retrieve cluster <").append(name).append(">").toString());
            nodeOffset += 16;
          }
        }
      }
      if (skipLoops) {
        break;
      }
    }
    return result;
  }

  /**
   * Applies the settings, sets the trust store, chooses a login handler and logs in. It then opens
   * the session with the address, user and password that the login returns. Next it populates,
   * commits the VPN editors and writes the config file; the last two depend on state that populate
   * builds.
   */
  public void connectMgtServer() throws Exception {
    Settings ctx = getSettings();
    applySettings(ctx);
    configureTrustStore();
    String address = MANAGEMENT_CONTACT_OPT.getString(ctx);
    LoginHandler loginHandler = null;
    String user = USER_OPT.getString(ctx);
    // A user takes precedence; otherwise the prompt is used, and with-gui, when set, overrides
    // with-console.
    if (user != null)
      loginHandler = new CredentialLogin(user, PASSWORD_OPT.getString(ctx), address);
    else {
      boolean console = WITH_CONSOLE_OPT.getBoolean(ctx);
      if (WITH_GUI_OPT.isSet(ctx))
      {
        console = !WITH_GUI_OPT.getBoolean(ctx);
      }
      loginHandler = LoginHandlers.create(console, "Mgt Server:");
    }
    System.out.println(new StringBuilder().append("Connecting mgtserver: ").append(address).toString());
    // Starts from an empty LoginInfo; the handler supplies the address, user and password used for
    // the session.
    LoginInfo login = loginHandler.login(new LoginInfo(null, null));
    openSession(login.getAddress(), login.getUser(), login.getPassword());
    populate(getSettings());
    applyVpnEditors();
    writeConfigFile();
  }

  /**
   * Requires the trusted CA directory of the "MgtServer" certificate store and throws
   * ServiceException when it is missing. It sets the JVM-wide javax.net.ssl.trustStore property to
   * the directory's canonical path, so later SSL connections in this process use it.
   */
  public void configureTrustStore() throws Exception {
    CertificateStore ownCert = new CertificateStore("MgtServer");
    File caDir = ownCert.getTrustedCaDir();
    if (!caDir.exists()) {
      throw new ServiceException(new StringBuilder().append("No trusted CA files found: ").append(caDir).toString());
    }
    Loggers.GENERAL.debug(new StringBuilder().append("set trustStore to ").append(caDir.getCanonicalPath()).toString());
    System.setProperty("javax.net.ssl.trustStore", caDir.getCanonicalPath());
  }

  /**
   * Creates clusterCount clusters of nodesPerCluster nodes each; nodesPerCluster is what the
   * create methods get as numNodes.
   */
  public void populate(Settings ctx) throws Exception {
    // Copied once, so changes to skipLoops during the run (createExternalGateway can flip it)
    // do not affect the loops below.
    boolean stop = skipLoops;
    // -1 makes the first clusterIdFor call in this run work out a fresh index.
    clusterCounter = -1;

    boolean createFirewalls = CREATE_CLUSTERS_OPT.getBoolean(ctx);
    boolean deleteOtherFirewalls = DELETE_CLUSTERS_OPT.getBoolean(ctx);
    boolean append = APPEND_OPT.getBoolean(ctx);
    int nodesPerCluster = NODE_PER_CLUSTER_OPT.getInt(ctx);
    int clusterCount = NUMBER_OF_CLUSTERS_OPT.getInt(ctx);
    String contactNet = CONTACT_NET_OPT.getString(ctx);
    // The base config is loaded even when the checks below end the call early.
    loadBaseConfig(CONFIG_NAME_OPT.getString(ctx));
    if ((!createFirewalls) && (!deleteOtherFirewalls))
      return;
    // Non-positive counts return before any deletion too.
    if ((clusterCount <= 0) || (nodesPerCluster <= 0)) {
      return;
    }
    if (deleteOtherFirewalls)
      deleteTestFirewalls();
    if (createFirewalls) {
      // append maps to finished, so clusterIdFor continues numbering after the highest existing
      // name instead of starting at 0.
      setFinished(append);

      long start = System.currentTimeMillis();
      String type;
      // Clusters already in the list before this call are skipped when settings are recorded
      // below.
      int offset = clusters.size();
      for (int i = 0; i < clusterCount; i++) {
        // The type is read again on each pass; a type that matches no branch creates nothing.
        type = TYPE_OPT.getString(ctx);
        if (type.equals("firewall")) {
          boolean shouldCreateNetLinks = MULTILINK_OPT.getBoolean(ctx);
          String tmpGlobalVpns = VPN_OPT.getString(ctx);
          String[] globalVpns = null;
          if (tmpGlobalVpns != null) {
            // A value such as "a,b" becomes the two VPN names "a" and "b".
            globalVpns = tmpGlobalVpns.split(",");
          }
          String cv = VPN_LOCATION_OPT.getString(ctx);
          createFirewall(contactNet, nodesPerCluster, shouldCreateNetLinks, globalVpns, cv);
        } else if (type.equals("firewall_layer2")) {
          createLayer2Cluster("Test Layer 2 FW ", contactNet, nodesPerCluster);
        } else if ((type.indexOf("IPS") >= 0) || (type.indexOf("sensor") >= 0)) {
          createIpsCluster("Test IPS ", contactNet, nodesPerCluster);
        } else if (type.equals("analyzer")) {
          createAnalyzerCluster("Test Analyzer ", contactNet, nodesPerCluster);
        } else if (type.equals("sslvpn")) {
          createSslVpnCluster("Test SSLvpn", contactNet, nodesPerCluster);
        } else if (type.equals("external_gateway")) {
          String tmpGlobalVpns = VPN_OPT.getString(ctx);
          String[] globalVpns = tmpGlobalVpns == null ? new String[0] : tmpGlobalVpns.split(",");
          createExternalGateway("Test External", globalVpns);
        }
        if (stop) {
          break;
        }
      }
      // Only clusters added during this call get these settings, which writeConfigurations later
      // looks up by id.
      for (Cluster cluster : clusters.subList(offset, clusters.size())) {
        clusterSettings.put(cluster.getStorableId(), ctx);
        if (stop) {
          break;
        }
      }
      long time = System.currentTimeMillis();

      // For example, 10 clusters of 2 nodes stored in 5000 ms print 5 seconds, 500 ms per cluster
      // and 250 ms per node. The averages divide by the requested count, not by the number
      // actually stored.
      System.out.println(new StringBuilder().append("It took ").append((time - start) / 1000L).append(" seconds to store ").append(clusterCount).append(" clusters").append(clusterCount > 0 ? new StringBuilder().append(", an average of ").append((time - start) / clusterCount).append(" ms per cluster").append(", an average of ").append((time - start) / clusterCount / nodesPerCluster).append(" ms per node.").toString() : "").toString());
    }
  }

  public void writeConfigFile()
    throws Exception
  {
    // The writer is closed in the finally block even when writing throws.
    BufferedWriter writer = openConfigWriter();
    try {
      writeConfigurations(writer);
    } finally {
      writer.close();
    }
  }

  public BufferedWriter openConfigWriter() throws Exception {
    Settings ctx = getSettings();
    String rootDir = ROOT_DIR_OPT.getString(ctx);
    String initFile = INIT_FILE_OPT.getString(ctx);

    // rootDir and initFile are joined with the platform separator.
    File config = new File(rootDir + File.separator + initFile);
    // Opens in append mode, so earlier runs' lines stay in the file; FileWriter creates the file
    // when it is missing.
    return new BufferedWriter(new FileWriter(config, true));
  }

  /**
   * For each cluster it assigns passwords, applies any per-cluster version and start-of-file text,
   * and generates node handles. For each node it then writes plugin lines, filtered commands, the
   * node's config lines, a blank line and, for nodes that are not virtual, the initial config
   * line.
   */
  public void writeConfigurations(BufferedWriter writer) throws Exception {
    CommandGenerator generator = new CommandGenerator(getConfigContext());

    generator.setFirewallVersion(version);
    generator.setIpsVersion(version);
    generator.setAnalyzerVersion(version);
    generator.setSslVpnVersion(version);
    generator.setVerbose(false);
    for (Cluster cluster : clusters) {
      // Every cluster in the list must be an EngineCluster, or this cast throws.
      assignPasswords((EngineCluster) cluster);

      // Every cluster needs an entry here; clusters not created through populate would have none.
      Settings ctx = clusterSettings.get(cluster.getStorableId());

      String clusterVersion = NODE_VERSION_OPT.getString(ctx);
      if (clusterVersion != null) {
        try {
          // An invalid version is logged and the previous version stays in effect.
          version = new Version(clusterVersion);
          generator.setFirewallVersion(version);
          generator.setIpsVersion(version);
          generator.setAnalyzerVersion(version);
          generator.setSslVpnVersion(version);
        } catch (InvalidValueException e) {
          SimulationLoggers.rootLogger.error(new Object[] { "Invalid name for version", clusterVersion });
        }
      }
      String startOfFile = START_OF_FILE_OPT.getString(ctx);
      if (startOfFile != null) {
        generator.setStartOfFile(startOfFile);
      }
      List<DummyHandle> nodes = writeClusterConfig(generator, cluster);
      for (DummyHandle node : nodes)
      {
        // Plugins are read as plugin0, plugin1 and so on until the first non-string. With two set,
        // this writes indices 0 and 1 and passes 2 to CommandFilter.
        int plugin = 0;
        Object newPlugin = ctx.lookup(new StringBuilder().append("plugin").append(plugin).toString());
        while (newPlugin instanceof String) {
          // Each line reads as the SET command, the node identifier, "plugin", the plugin name,
          // "true" and its index, for example "... plugin foo true 0".
          writer.write(new StringBuilder().append(DummyCommand.SET.getCommand()).append(" ").append(node.getIdentifier()).append(" plugin ").append((String) newPlugin).append(" true ").append(plugin).toString());
          writer.newLine();

          plugin++;
          newPlugin = ctx.lookup(new StringBuilder().append("plugin").append(plugin).toString());
          if (skipLoops) {
            break;
          }
        }
        if (PLUGINS_OPT.getValue(ctx) != null)
        {
          CommandFilter params = new CommandFilter(PLUGINS_OPT.getString(ctx), plugin);

          for (Object line : CommandGenerator.commandsFor(node, params)) {
            writer.write((String) line);
            writer.newLine();
            if (skipLoops)
              break;
          }
        }

        for (String config : node.getConfigLines()) {
          writer.write(config);
          writer.newLine();
          if (skipLoops) {
            break;
          }
        }
        writer.newLine();

        // The initial config line is written only when the node has one and is not virtual.
        if ((node.getInitialConfig() != null) && 
          (!node.getIdentifier().isVirtual())) {
          writer.write(node.getInitialConfigLine());
          writer.newLine();
        }

        if (skipLoops) {
          break;
        }
      }
      if (skipLoops) {
        break;
      }
    }
    // Clearing the list means a second call writes nothing until new clusters are created.
    clusters.clear();
  }

  /** version=true prints the version; anything else connects and prepares the management server. */
  @Override
  public void generate() throws Exception {
    if (VERSION_OPT.getBoolean(getSettings())) {
      printBanner();
      return;
    }
    connectMgtServer();
  }

  @EntryPoint
  public static void main(String[] args)
  {
    // Hands the class and the command-line arguments to launch, which creates and runs the tool.
    launch(InitDummyEngine.class, args);
  }
}
