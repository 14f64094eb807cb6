// Stand-in for the management server (host program) loading the demo plug-in: the host's calls in its
// order, then the "Demo" service it registered. Words: list, active, create, scripts=<name>,
// start=<name>, stop=<name>, delete=<name>. The server's environment is one cluster "Lab" of two nodes.
package com.garlatec.h2a.mgtserver;

import com.garlatec.h2a.api.lookup.ElementLookup;
import com.garlatec.h2a.feature.FeatureRegistry;
import com.garlatec.h2a.feature.FeatureType;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoFilter;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoRequest;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoLicense;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoManager;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoPlugin;
import com.garlatec.simulation.h2a.mgtserver.demo.DemoService;
import com.garlatec.util.registry.Registry;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public final class DemoServerHost {
	private DemoServerHost() {
	}

	/** Loads the plug-in as the server does and returns the registry of its services. */
	public static Registry start() throws Exception {
		if (ElementLookup.findAll(EngineCluster.class).isEmpty()) {
			EngineCluster lab = new EngineCluster("Lab");
			lab.setClusterId(1);
			for (int i = 1; i <= 2; i++) {
				EngineNode node = new EngineNode("Lab node " + i);
				node.setNodeId(i);
				node.setKey(256 + i);
				lab.addNode(node);
			}
			ElementLookup.store(lab);
		}
		DemoPlugin plugin = new DemoPlugin();
		Registry registry = new Registry();
		plugin.registerServices(registry);
		plugin.registerFeatures(registry);
		try {
			plugin.checkLicensePolicy(DemoPlugin.class);
		} catch (Exception e) {
			System.out.println("start-up check: " + e);
		}
		plugin.activateDemoMode(DemoPlugin.class);
		for (int i = 0; i < 50 && !"STOPPED".equals(String.valueOf(state())); i++)
			Thread.sleep(100);
		System.out.println("demo mode: " + state());
		return registry;
	}

	static Object state() {
		DemoManager m = (DemoManager) FeatureRegistry.get(FeatureType.DEMO_MODE);
		return m == null ? null : m.state;
	}

	static DemoLicense find(DemoService service, String name) throws Exception {
		for (DemoLicense l : service.findDemos(null)) {
			if (l.getName().equals(name))
				return l;
		}
		throw new IllegalArgumentException("no demo configuration " + name);
	}

	/** The demo plug-in's log at INFO (the program's log setting shows warnings only). */
	public static void logging() {
		Logger.getLogger("com.garlatec.simulation.demo").setLevel(Level.INFO);
	}

	public static void main(String[] args) throws Exception {
		logging();
		System.out.println("simulation directory: " + DemoManager.getSimulationDir());
		DemoService service = start().lookup(DemoService.class);
		for (String word : args.length == 0 ? new String[] { "list" } : args) {
			String name = word.substring(word.indexOf('=') + 1);
			try {
				if (word.equals("list")) {
					for (DemoLicense l : service.findDemos(null))
						System.out.println(l.getName() + " " + l.getStatus() + " valid=" + l.isValid());
				} else if (word.equals("active")) {
					System.out.println("active: " + service.getDemo());
				} else if (word.equals("create")) {
					DemoLicense l = service.createDemo(new DemoRequest("all", Collections.singletonList("*"), null, true,
							new DemoFilter("all", 0), null, null, null, null, false, false, false));
					for (int i = 0; i < 50 && !l.isValid(); i++)
						Thread.sleep(100);
					System.out.println("created " + l.getName() + " in " + l.getDirectory() + " valid=" + l.isValid());
				} else if (word.startsWith("scripts=")) {
					System.out.println(Arrays.toString(service.getScripts(find(service, name))));
				} else if (word.startsWith("start=") || word.startsWith("stop=")) {
					service.setDemoStatus(find(service, name), word.startsWith("start="));
					System.out.println(word + ": done");
				} else if (word.startsWith("delete=")) {
					DemoLicense l = find(service, name);
					service.deleteDemo(l);
					System.out.println("deleted " + name + ", folder exists: " + new File(l.getDirectory().getPath()).exists());
				} else {
					System.out.println("unknown word " + word);
				}
			} catch (Exception e) {
				System.out.println(word + " refused: " + e.getMessage());
			}
		}
		System.out.println("demo mode: " + state());
	}
}
