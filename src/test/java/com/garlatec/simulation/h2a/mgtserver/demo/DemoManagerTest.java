/*
 * Tests the demo mode manager: its start as a plug-in, listing, creating and deleting
 * configurations, activation, and DemoRunner launching engines. One class-wide root holds a Demo1
 * configuration and a settings file naming Demo1 active; tests that delete or alter the settings
 * restore them in finally. Most tests build a fresh DemoManager and wait with stopped until its
 * asynchronous start settles in STOPPED; tests needing a licensed manager set state to
 * LICENSE_FOR_DEMO by hand. Messages of SimulationLoggers.demoLogger are collected in log for
 * assertions.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import static org.junit.jupiter.api.Assertions.*;

import com.garlatec.h2a.api.lookup.ElementLookup;
import com.garlatec.h2a.feature.FeatureRegistry;
import com.garlatec.h2a.feature.FeatureType;
import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.EngineNode;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoFilter;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoGenerator;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoRequest;
import com.garlatec.net.contact.ContactRegistry;
import com.garlatec.net.contact.IDemo;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.util.errors.ServiceException;
import com.garlatec.util.registry.Registry;

import org.apache.log4j.AppenderSkeleton;
import org.opends.server.util.EmbeddedUtils;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The demo plug-in as the host starts it (licence refused), and the jobs behind the licence. */
class DemoManagerTest {
	@TempDir
	static Path root;
	/**
	 * Synchronized because appends can come from threads other than the test's while a test reads
	 * the list.
	 */
	static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	@BeforeAll
	static void simulationDir() throws Exception {
		// Set before any of the manager's directories are resolved below.
		System.setProperty("SG_ROOT_DIR", root.toString());
		configuration("Demo1");
		// Names Demo1 as the active configuration, which hostStartEndsStoppedAndRefusesTheStart
		// expects back from getDemo.
		Files.writeString(new File(DemoManager.getSimulationDir(), DemoManager.SETTINGS_FILE_NAME).toPath(),
				DemoManager.ACTIVE_CONFIGURATION_KEY + "=Demo1\n");
		SimulationLoggers.demoLogger.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				Object m = e.getMessage();
				// Object[] messages are flattened with deepToString so their parts can be searched
				// as text, e.g. {"Can't start", "Demo1"} becomes "[Can't start, Demo1]".
				log.add(m instanceof Object[] ? Arrays.deepToString((Object[]) m) : String.valueOf(m));
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
	}

	/**
	 * run.script is always rewritten with "help", while an existing directory or output file is
	 * kept as it is.
	 */
	static File configuration(String name) throws Exception {
		File dir = DemoManager.getConfigurationFile(name);
		dir.mkdirs();
		Files.writeString(new File(dir, "run.script").toPath(), "help\n");
		new File(dir, DemoLicense.OUTPUT_FILE_NAME).createNewFile();
		return dir;
	}

	/**
	 * Polls every 50 ms, at most 100 times (about 5 s), then fails unless the state is STOPPED;
	 * returns the manager for chaining.
	 */
	static DemoManager stopped(DemoManager m) throws InterruptedException {
		for (int i = 0; i < 100 && m.state != DemoState.STOPPED; i++)
			Thread.sleep(50);
		assertEquals(DemoState.STOPPED, m.state);
		return m;
	}

	@Test
	void hostStartEndsStoppedAndRefusesTheStart() throws Exception {
		// Calls follow the host's order: register services and features, check the licence policy,
		// activate demo mode.
		DemoPlugin plugin = new DemoPlugin();
		Registry registry = new Registry();
		plugin.registerServices(registry);
		plugin.registerFeatures(registry);
		plugin.checkLicensePolicy(DemoPlugin.class);
		plugin.activateDemoMode(DemoPlugin.class);
		// The manager is fetched from FeatureRegistry, so it is the one the plug-in created.
		DemoManager manager = stopped((DemoManager) FeatureRegistry.get(FeatureType.DEMO_MODE));
		assertTrue(manager.licenseChecked);
		assertFalse(manager.isEnabled());

		DemoService service = registry.lookup(DemoService.class);
		DemoLicense active = service.getDemo();
		assertEquals("Demo1", active.getName());
		// Starting is refused while the manager is STOPPED, and the message names that state.
		ServiceException e = assertThrows(ServiceException.class, () -> service.setDemoStatus(active, true));
		assertTrue(e.getMessage().contains("STOPPED"), e.getMessage());
		assertTrue(manager.demos.isEmpty());
		assertFalse(service.isRunning());
		// The refusal must have been logged together with the configuration name.
		assertTrue(log.stream().anyMatch(l -> l.contains("Can't start") && l.contains("Demo1")), log.toString());
		assertThrows(ServiceException.class, () -> service.sendCommand(active, "help"));
	}

	@Test
	void configurationsAreListedCreatedAndDeleted() throws Exception {
		DemoManager manager = stopped(new DemoManager());
		// A second manager, not waited for: resolveActiveConfig must return the LICENSE_FOR_DEMO
		// state it was given.
		assertEquals(DemoState.LICENSE_FOR_DEMO, new DemoManager().resolveActiveConfig(DemoState.LICENSE_FOR_DEMO));
		// A configuration directory with neither run.script nor output file, to be listed as
		// invalid below.
		File broken = DemoManager.getConfigurationFile("Empty");
		broken.mkdirs();

		EngineCluster lab = new EngineCluster("Lab");
		lab.setClusterId(3);
		// The space in the node name must turn into an underscore in the generated script.
		EngineNode node = new EngineNode("n 1");
		node.setNodeId(1);
		lab.addNode(node);
		ElementLookup.store(lab);
		// A request named all over the stored Lab cluster; the result's name must start with the
		// generated prefix followed by "all-".
		DemoLicense created = manager.createDemo(new DemoRequest("all", Collections.singletonList("*"), null, true,
				new DemoFilter("all", 0), null, null, null, null, false, false, false));
		File script = new File(created.getDirectory(), DemoGenerator.SCRIPT_NAME);
		// The output file appears asynchronously; waits up to about 5 s.
		for (int i = 0; i < 100 && !created.getOutputFile().exists(); i++)
			Thread.sleep(50);
		assertTrue(created.getName().startsWith(DemoManager.GENERATED_PREFIX + "all-"), created.getName());
		List<String> lines = Files.readAllLines(script.toPath());
		// The node line uses cluster id and node id, 3 and 1 giving 3.1, and "n 1" becomes n_1.
		assertTrue(lines.get(0).startsWith("node 3.1 name=n_1 "), lines.get(0));
		assertTrue(lines.contains("set 3.1 name n_1"), lines.toString());

		List<DemoLicense> all = manager.listConfigurations(null);
		assertTrue(all.contains(created));
		// Looked up with a new license of the same name and directory; the listed Empty entry must
		// report invalid.
		assertFalse(all.get(all.indexOf(new DemoLicense("Empty", null, broken, "localhost"))).isValid());
		// getScripts must yield exactly one scenario, the generated script.
		assertEquals(Collections.singletonList(script), Arrays.asList(new DemoModeService().getScripts(created)).stream()
				.map(DemoScenario::getFile).toList());

		manager.deleteDemo(created);
		assertFalse(created.getDirectory().exists());
		assertFalse(manager.listConfigurations(null).contains(created));
	}

	@Test
	void activatingWithoutSettingsWritesTheActiveKey() throws Exception {
		File settings = new File(DemoManager.getSimulationDir(), DemoManager.SETTINGS_FILE_NAME);
		String before = Files.readString(settings.toPath());
		try {
			// With the settings file gone, only activate can record Demo1 again.
			settings.delete();
			DemoManager manager = stopped(new DemoManager());
			// Activation while STOPPED starts no runner, as the next check shows.
			manager.activate(new DemoLicense("Demo1", null, DemoManager.getConfigurationFile("Demo1"), "localhost"), true);
			assertTrue(manager.demos.isEmpty());
			// Clearing the cached configuration makes getActiveConfig resolve it again, so Demo1
			// here shows that activate wrote the key.
			manager.activeConfig = null;
			assertEquals("Demo1", manager.getActiveConfig().getName());
		} finally {
			// Restored so later tests still find Demo1 active.
			Files.writeString(settings.toPath(), before);
		}
	}

	@Test
	void activatingAnotherConfigurationStartsItsRunner() throws Exception {
		File settings = new File(DemoManager.getSimulationDir(), DemoManager.SETTINGS_FILE_NAME);
		String before = Files.readString(settings.toPath());
		try {
			DemoManager manager = stopped(new DemoManager());
			manager.state = DemoState.LICENSE_FOR_DEMO; // as on a licensed server
			File dir = DemoManager.getConfigurationFile("Demo2");
			dir.mkdirs(); // no output file: the runner is kept but launches nothing
			DemoLicense demo2 = new DemoLicense("Demo2", DemoManager.getSimulationDir(), dir, "localhost");
			// On a licensed manager, activate must keep a runner keyed by demo2 even though
			// nothing is launched.
			manager.activate(demo2, true);
			assertTrue(manager.demos.containsKey(demo2), manager.state.toString());
		} finally {
			Files.writeString(settings.toPath(), before);
		}
	}

	@Test
	void readingTheSettingsLeavesNoFileOpen() throws Exception {
		DemoManager manager = stopped(new DemoManager());
		// The cast holds only on JVMs that expose Unix descriptor counts.
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = os.getOpenFileDescriptorCount();
		for (int i = 0; i < 200; i++)
			manager.resolveActiveConfig(DemoState.LICENSE_FOR_DEMO);
		// 200 reads must add fewer than 100 open descriptors; one descriptor kept per read would
		// add about 200.
		assertTrue(os.getOpenFileDescriptorCount() < open + 100, open + " -> " + os.getOpenFileDescriptorCount());
	}

	/** Runs the runner's script on ${SG_ROOT_DIR}/jre/bin/java, here a shell script, and returns the output file once it holds "done". */
	static String launchOn(String name, String java) throws Exception {
		// Placed where the runner looks for java under the root; the parent directories are
		// created first.
		File jre = new File(root.toFile(), "jre/bin/java");
		jre.getParentFile().mkdirs();
		// The script runs the given shell line, where "$@" holds the launch arguments, then prints
		// done; the test reads that output from the configuration's output file.
		Files.writeString(jre.toPath(), "#!/bin/sh\n" + java + "\necho done\n");
		jre.setExecutable(true);
		try {
			File dir = configuration(name);
			// Runs the script once on a runner backed by a fresh, stopped manager.
			new DemoRunner(new DemoLicense(name, DemoManager.getSimulationDir(), dir, "localhost"), stopped(new DemoManager())).runScript();
			String out = "";
			// Polls the output file up to about 5 s until it contains done.
			for (int i = 0; i < 100 && !out.contains("done"); i++) {
				Thread.sleep(50);
				out = Files.readString(new File(dir, DemoLicense.OUTPUT_FILE_NAME).toPath());
			}
			return out;
		} finally {
			// Deleted so no later launch finds this script.
			jre.delete();
		}
	}

	@Test
	void engineGetsTheApplicationIdAsOneProperty() throws Exception {
		// Each argument is echoed in brackets, so "[-Dapp.id=SIMUL]" shows the property arrived as
		// one whole argument.
		String out = launchOn("Args", "for a in \"$@\"; do echo \"[$a]\"; done");
		assertTrue(out.contains("[-Dapp.id=SIMUL]"), out);
	}

	@Test
	void engineErrorOutputDoesNotStopTheEngine() throws Exception {
		// Writes 200000 'e' characters to stderr before done; reaching done shows those writes did
		// not stall the process.
		String out = launchOn("Errors", "head -c 200000 /dev/zero | tr '\\0' e >&2");
		assertTrue(out.contains("done"), out.length() + " characters");
	}

	@Test
	void runnerLaunchesTheEngineAnswersOnTheControlPortAndStops() throws Exception {
		DemoManager manager = stopped(new DemoManager());
		File dir = configuration("Run1");
		Files.writeString(new File(dir, "run.script").toPath(), "node 1.1 name=demo1\n");
		// An empty directory-server config file under the simulation dir; the running runner is
		// expected to start the embedded server checked by EmbeddedUtils.isRunning.
		File ldap = new File(DemoManager.getSimulationDir(), "OpenDJ-DemoMode/config/config.ldif");
		ldap.getParentFile().mkdirs();
		ldap.createNewFile();
		DemoRunner runner = new DemoRunner(new DemoLicense("Run1", DemoManager.getSimulationDir(), dir, "localhost"), manager);
		runner.start();
		try {
			// Waits up to about 5 s for status 1.
			for (int i = 0; i < 100 && runner.getStatus() != 1; i++)
				Thread.sleep(50);
			assertEquals(1, runner.getStatus());
			assertTrue(EmbeddedUtils.isRunning());
			String answer = null;
			for (int i = 0; i < 100 && answer == null; i++) {
				// The control port may not accept yet: an IOException means retry after 100 ms, up
				// to 100 tries.
				try {
					answer = runner.send("get 1.1 name", 2000);
				} catch (IOException e) {
					Thread.sleep(100);
				}
			}
			// The answer comes from the node named demo1 in run.script.
			assertEquals("name :demo1", answer);
		} finally {
			// Stopped in finally, so the engine and directory server do not outlive a failed
			// assertion.
			runner.stop();
		}
		// After stop the directory server must be down, send must fail, and the output file must
		// keep the engine's output mentioning demo1.
		assertFalse(EmbeddedUtils.isRunning());
		assertThrows(IOException.class, () -> runner.send("help", 500));
		assertTrue(Files.readString(runner.getDemo().getOutputFile().toPath()).contains("demo1"));
	}

	@Test
	void initialContactSendsTheNodeCommandsToTheActiveRunner() throws Exception {
		DemoManager manager = stopped(new DemoManager());
		List<String> sent = new ArrayList<String>();
		// The active configuration's runner is replaced by one whose send records each command and
		// answers OK, so no engine starts.
		manager.demos.put(manager.getActiveConfig(), new DemoRunner(manager.getActiveConfig(), manager) {
			@Override
			public String send(String command, int timeout) {
				sent.add(command);
				return "OK";
			}
		});
		EngineCluster cluster = new EngineCluster("Edge");
		cluster.setClusterId(2);
		for (int i = 1; i <= 2; i++) {
			EngineNode n = new EngineNode("edge" + i);
			n.setNodeId(i);
			// Keys 2*256 + i, so 513 and 514 for the two nodes.
			n.setKey(2 * 256 + i);
			cluster.addNode(n);
		}
		// The second node, whose id is 2.2.
		EngineNode node = cluster.getEngineNodes().get(1);
		// No IDemo contact is registered for the node yet, so nothing may be sent.
		manager.initDemoNode(node);
		assertTrue(sent.isEmpty(), "not a demo contactable");

		// Registering an empty IDemo under the node's storable id makes it demo-contactable.
		ContactRegistry.getInstance().register(node.getStorableId(), new IDemo() {
		});
		manager.initDemoNode(node);
		// The node line comes first, a name set follows, and nothing may be sent for the sibling
		// 2.1.
		assertTrue(sent.get(0).startsWith("node 2.2 name=edge2 "), sent.toString());
		assertTrue(sent.contains("set 2.2 name edge2"), sent.toString());
		assertFalse(sent.stream().anyMatch(s -> s.contains(" 2.1 ")), sent.toString());
		// The second-to-last command is INIT_OTP with a 16-character word OTP; the last starts the
		// node's status log.
		assertTrue(sent.get(sent.size() - 2).matches("INIT_OTP 2\\.2 \\w{16}"), sent.toString());
		assertEquals("set 2.2 log start mon status", sent.get(sent.size() - 1));
	}
}
