/*
 * Drives the demonstration mode. It checks once whether the demo feature is licensed, reads the
 * active configuration name from a settings properties file in the simulation directory, and keeps
 * one DemoRunner per DemoLicense in demos. computeProgress recomputes state from the license check
 * and the settings and reports a progress number. startDemo, stopDemo, activate and deleteDemo
 * change runners and state, and refreshDemoState starts the active configuration or shuts
 * everything down. While a demo is STARTED, each NodeEvent starts a thread that prepares the node,
 * and initDemoNode replays an emulated engine's commands through the active runner.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.h2a.element.ElementReference;
import com.garlatec.h2a.feature.FeatureType;
import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.EngineNode;
import com.garlatec.h2a.mgtserver.NodeEvent;
import com.garlatec.h2a.mgtserver.core.LogDefaults;
import com.garlatec.h2a.mgtserver.core.ManagementDefaults;
import com.garlatec.h2a.mgtserver.core.PolicyDefaults;
import com.garlatec.h2a.mgtserver.core.TaskScheduler;
import com.garlatec.h2a.mgtserver.core.TemplateDefaults;
import com.garlatec.h2a.mgtserver.core.trigger.ImmediateTrigger;
import com.garlatec.h2a.mgtserver.engine.MultiNodeCluster;
import com.garlatec.h2a.mgtserver.engine.emulation.EmulatedEngine;
import com.garlatec.h2a.mgtserver.feature.FeatureMonitor;
import com.garlatec.h2a.mgtserver.tools.dummy.CommandFilter;
import com.garlatec.h2a.mgtserver.tools.dummy.CommandGenerator;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoGenerator;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoRequest;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyCommand;
import com.garlatec.h2a.mgtserver.tools.dummy.DummyHandle;
import com.garlatec.net.contact.ContactRegistry;
import com.garlatec.net.contact.Contactable;
import com.garlatec.net.contact.IDemo;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.util.ThreadNames;
import com.garlatec.util.env.Variables;
import com.garlatec.util.event.ClassFilter;
import com.garlatec.util.event.CompositeFilter;
import com.garlatec.util.event.Event;
import com.garlatec.util.event.EventFilter;
import com.garlatec.util.event.SubscriptionException;
import com.garlatec.util.errors.WrappedException;
import com.garlatec.util.file.FileTools;
import com.garlatec.util.task.TaskContexts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Manages the demonstration (simulation) mode of the management server.
 */
public final class DemoManager extends FeatureMonitor {
	/**
	 * Name prefix for configurations made by createDemo; a request suffix "7" gives
	 * configurations/Generated7.
	 */
	public static final String GENERATED_PREFIX = "Generated";
	
	/**
	 * Properties file under the simulation directory holding ACTIVE_CONFIGURATION_KEY;
	 * resolveActiveConfig reads it and activate rewrites it.
	 */
	public static final String SETTINGS_FILE_NAME = "SGSimulation.txt";
	public static final String SIMULATION_DIR_NAME = "simulation";
	public static final String CONFIGURATIONS_DIR_NAME = "configurations";
	public static final String ACTIVE_CONFIGURATION_KEY = "simulation.active.configuration";
	
	/**
	 * One runner per license, reused by startDemo; entries are removed only by stopAll and
	 * deleteDemo, so stopDemo leaves the entry in place.
	 */
	Map<DemoLicense, DemoRunner> demos = new HashMap<DemoLicense, DemoRunner>();
	
	/**
	 * Rewritten by computeProgress on each call unless it is STOPPED; previousState lets
	 * onStateChanged react only to real changes.
	 */
	public DemoState state = DemoState.INIT;
	public DemoState previousState = DemoState.INIT;

	public DemoLicense activeConfig;
	public String activeConfigName;
	/**
	 * LicenseCheckTask sets demoLicensed. Once licenseChecked is true, checkLicenseState answers
	 * from demoLicensed without checking again.
	 */
	public boolean demoLicensed;
	public boolean licenseChecked;
	
	/**
	 * Both init and register run here; shutdown calls unregister to undo the registration.
	 */
	public DemoManager() throws RemoteException, SubscriptionException {
		super();
		init();
		register();
	}

	@Override
	public EventFilter getEventFilter() {
		// Combines the inherited filter with a NodeEvent class filter; handleEvent depends on
		// receiving NodeEvent instances.
		return new CompositeFilter(new EventFilter[]{super.getEventFilter(),
				new ClassFilter(NodeEvent.class)
		});
	}
	
	@Override
	public void handleEvent(Event event) {
		super.handleEvent(event);
		// A node event leads to node preparation only in the STARTED state, and that work runs on
		// its own thread.
		if(state == DemoState.STARTED && event instanceof NodeEvent){
			requestDemoInitOtp(((NodeEvent)event).getNode());
		}
	}
	
	/**
	 * Maps state to a progress number. STOPPED gives 0 without any recheck. Otherwise the license
	 * state is read, and if licensed, the settings decide whether the state stays
	 * LICENSE_FOR_DEMO. Example: licensed, with a valid active configuration and one runner, the
	 * state becomes STARTED and that runner's status is returned. Licensed with no settings file
	 * and no runners, the state is NO_CONFIG and the result is -3.
	 */
	protected synchronized int computeProgress() {
		if(SimulationLoggers.demoLogger.isDebugEnabled()){
			SimulationLoggers.demoLogger.debug("update Last progress:"+state);
		}
		if(state == DemoState.STOPPED){
			return 0;
		}
		state = checkLicenseState();
		if(state == DemoState.LICENSE_FOR_DEMO){
			// Passing LICENSE_FOR_DEMO as alt keeps that state only when the settings name a valid
			// configuration; otherwise the state becomes NO_CONFIG, NO_ACTIVE_CONFIG or ERROR.
			state = resolveActiveConfig(DemoState.LICENSE_FOR_DEMO);
			SimulationLoggers.demoLogger.warn("update Last progress- compute active config:"+state);
		}
		if(state == DemoState.LICENSE_FOR_DEMO){
			if(demos.isEmpty()){
				//no error, the demo is not started.
				return state.getProgress();
			}else{
				state = DemoState.STARTED;
				SimulationLoggers.demoLogger.warn("update Last progress - set started:"+state);
				// Only the first runner that the HashMap iteration yields is consulted.
				for(DemoRunner runner:demos.values()){
					return runner.getStatus();
				
				}
				return 0;
			}
		}
		if(demos.isEmpty()){
			return state.getProgress();
		}
		// Runners exist but the state is not licensed, so NO_LICENSE progress (0) is reported.
		return DemoState.NO_LICENSE.getProgress();
	}

	protected void logError(Object[] messageParts, Exception e) {
		SimulationLoggers.demoLogger.error(messageParts, e);
	}

	public FeatureType getFeatureKind() {
		return FeatureType.DEMO_MODE;
	}

	/**
	 * Check whether the demonstration license is present
	 * 
	 * @return The state of the demonstration
	 */
	public DemoState checkLicenseState() {
		// After the first call the cached flags decide. The finally block marks the check as done
		// even if the task throws, and nothing here resets it.
		DemoState state =  DemoState.NO_LICENSE;
		if(licenseChecked){
			if(demoLicensed){
				state = DemoState.LICENSE_FOR_DEMO;
				return state;
			}else{
				return state;
			}
		}
		try {
			return runLicenseCheck();
		}finally{
			licenseChecked = true;
		}
	}

	private DemoState runLicenseCheck() {
		// Runs LicenseCheckTask in the default task context; its Object result is the DemoState.
		return (DemoState) new LicenseCheckTask(this, TaskContexts.DEFAULT).run(new Object[]{"Demo license check"});
	}

	/**
	 * Reads the active configuration from the settings file.
	 * @param alt state returned when a valid active configuration is set.
	 */
	public DemoState resolveActiveConfig(DemoState alt) {
		// Returns NO_CONFIG if the settings file is missing or unreadable, NO_ACTIVE_CONFIG if the
		// key is absent or names an invalid configuration, ERROR on any exception, and alt
		// otherwise. A valid name updates activeConfigName. activeConfig is replaced only when the
		// new license differs, and alt is returned in both cases.
		File settingsFile = new File(getSimulationDir(),SETTINGS_FILE_NAME);
		if(settingsFile.exists() && settingsFile.canRead()){
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(settingsFile)) {
				p.load(in);
				String newName = p.getProperty(ACTIVE_CONFIGURATION_KEY);
				if(newName == null){
					//(re)set to no active configuration
					return DemoState.NO_ACTIVE_CONFIG;
				}
				// The candidate points at configurations/<name> under the simulation directory,
				// with host localhost.
				DemoLicense newConfig = new DemoLicense(newName, getSimulationDir(), getConfigurationFile(newName),"localhost");
				if(newConfig.isValid() ){
					activeConfigName = newName;
					if(activeConfig == null || !activeConfig.equals(newConfig)){
						activeConfig = newConfig;
						return alt;
					}
				}else{
					SimulationLoggers.demoLogger.warn(new Object[]{"A configuration is set in SGSimulation.txt but it is not valid.",newConfig});
					return DemoState.NO_ACTIVE_CONFIG;
				}
			} catch (Exception e) {
				return DemoState.ERROR;
			}
		}else{
			return DemoState.NO_CONFIG;
		}
		return alt;
	}


	/**
	 * @return the simulation data directory.
	 */
	public static File getSimulationDir() {
		// Example: if SG_ROOT_DIR expands to /opt/sg, the result is /opt/sg/data/simulation.
		String dir = Variables.expand("${SG_ROOT_DIR}/data");
		return new File(dir,SIMULATION_DIR_NAME);
	}
	public static File getConfigurationFile(String name) {
		return new File(new File(getSimulationDir(), DemoManager.CONFIGURATIONS_DIR_NAME),name);
	}
	
	/**
	 * Resolves lazily and ignores the returned state, so the name can still be null after a failed
	 * resolution.
	 */
	private String getActiveConfigName() {
		if(activeConfigName == null){
			resolveActiveConfig(DemoState.ERROR);
		}
		return activeConfigName;
	}

	private synchronized void stopAll() {
		// The state is set before the runners stop, and fireChange is called only after the map is
		// cleared.
		state = DemoState.STOPPED;
		for(DemoRunner runner:demos.values()){
			runner.stop();
		};
		demos.clear();
		fireChange();
	}


	public synchronized void startDemo(DemoLicense license) throws Exception {
		// Only these states allow a start. In any other state the request is just logged, and the
		// caller gets no exception.
		if(state == DemoState.LICENSE_FOR_DEMO || state == DemoState.STARTED || state == DemoState.NO_ACTIVE_CONFIG){
			DemoRunner runner = demos.get(license);
			// A runner for an equal license is reused, so repeated starts do not create
			// duplicates.
			if(runner == null){
				 runner = new DemoRunner(license,this);
				demos.put(license, runner);
			}
			runner.start();
		}else{
			SimulationLoggers.demoLogger.error(new Object[]{"Can't start",license,". Current demo mode state prohibits it",state});
		}
	}


	public synchronized void stopDemo(DemoLicense license) throws Exception {
		DemoRunner runner = demos.get(license);
		if(runner != null){
			// The runner stays in demos after it stops.
			state = DemoState.STOPPED;
			runner.stop();
		}else{
			SimulationLoggers.demoLogger.error(new Object[]{"Can't stop",license,"not found attached running process."});
		}
	}

	/**
	 * Stops and clears every runner, then calls unregister to undo the constructor's register.
	 */
	public void shutdown(){
		stopAll();
		unregister();
	}

	public DemoLicense getActiveConfig() {
		// Can still return null when the settings give no valid configuration.
		if(activeConfig == null){
			resolveActiveConfig(DemoState.ERROR);
		}
		return activeConfig;
	}

	public synchronized void refreshDemoState() {
		SimulationLoggers.demoLogger.info(new Object[]{"State of Demo Feature Changed :", state});
		// Licensed with nothing running: the active configuration is started, and a start failure
		// is logged, not rethrown.
		if(state == DemoState.LICENSE_FOR_DEMO){
			if(demos.isEmpty()){
				//start new demo
				DemoLicense active = getActiveConfig();
				try {
					startDemo(active);
				} catch(Exception e){
					SimulationLoggers.demoLogger.info(new Object[]{"Failed to start active Demo.",e});
				}
			}else{
				SimulationLoggers.demoLogger.error(new Object[]{"Some demo are registered : please ask start from gui."});
			}
		}
		// Losing the license stops every runner and unregisters the manager.
		if(state == DemoState.NO_LICENSE){
			shutdown();
		}
		
	}

	public void registerStateListener() {
		// Schedules a DemoStopTask with an immediate trigger through the shared TaskScheduler.
		TaskScheduler.getInstance().schedule(new DemoStopTask(this),new ImmediateTrigger());
	}

	protected void onStateChanged(int notificationId) {
		// The state is recorded first, so a repeated notification with an unchanged state
		// schedules nothing.
		if(state != previousState){
			previousState = state;
			registerStateListener();
		}

	}
	public DemoLicense createDemo(DemoRequest demoRequest) {
		DemoGenerator generator = new DemoGenerator(demoRequest);
		// The generated path is stored on the request before the license is built from it.
		File cfg = getConfigurationFile(GENERATED_PREFIX+demoRequest.getSuffix());
		demoRequest.setConfiguration(cfg);
		DemoLicense license = new DemoLicense(demoRequest.getConfiguration().getName(), getSimulationDir(), demoRequest.getConfiguration(),"localhost");
		try {
			// Any exception from launch is rethrown inside a WrappedException. The returned
			// license is the one built here, and the task reloads it after generation.
			new DemoGenerateTask(this,generator, license, demoRequest).launch();
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		return license;
	}
	/**
	 * scan all configurations in simulation dir
	 * @return list of demo.
	 */
	public List<DemoLicense> listConfigurations(DemoMarker marker) {
		// Each subdirectory of configurations counts as one configuration; if that directory is
		// missing, the list is empty.
		List<DemoLicense> configs = new ArrayList<DemoLicense>();
		File root = getSimulationDir();
		File configDir = new File(root, CONFIGURATIONS_DIR_NAME);
		if(configDir.exists()){
			for(File f:configDir.listFiles(new DirectoryFilter(this))){
				DemoLicense newCfg = new DemoLicense(f.getName(), root, f,"localhost");
				//add running instance if exists.
				DemoRunner runningDemo = demos.get(newCfg);
				if(runningDemo != null){
					configs.add(runningDemo.getDemo());
				}else{
					configs.add(newCfg);
				}
			}
		}
		return configs;
	}

	/**
	 * With no runner, activating stops all demos, records the name in the settings file and starts
	 * the configuration, while deactivating only logs through stopDemo. With a runner, it simply
	 * starts or stops that runner.
	 */
	public void activate(DemoLicense config, boolean activated) throws Exception {
		DemoRunner runner = demos.get(config);
		if(runner == null){
			if(activated){
				//stop already running demo; the state stays the one that allows the start below.
				DemoState current = state;
				stopAll();
				// stopAll sets STOPPED, which startDemo refuses. Restoring the earlier state lets
				// the start below pass whenever that state allowed it.
				state = current;
				File settings = new File(getSimulationDir(),SETTINGS_FILE_NAME);
				Properties ps= new Properties();
				// Existing settings are loaded first so that their other properties survive the
				// rewrite.
				if(settings.exists()){
					try (FileInputStream in = new FileInputStream(settings)) {
						ps.load(in);
					}
				}
				ps.setProperty(ACTIVE_CONFIGURATION_KEY, config.getName());
				try (FileOutputStream out = new FileOutputStream(settings)) {
					ps.store(out, "activate new demo at "+new Date(System.currentTimeMillis()));
				}
				startDemo(config);
			}
			else{
				stopDemo(config);
			}
		}else{
			if(activated){
				startDemo(config);
			}else{
				stopDemo(config);
			}
		}
		
	}

	public void requestDemoInitOtp(final EngineNode node) {
		//do in thread
		new DemoTriggerThread(this, ThreadNames.create("RequestDemoInitOtp-"), node).start();
	}

	public void initDemoNode(EngineNode node) {
		try{
		// Looks up the node's contact; only an IDemo contact is prepared.
		Contactable c = ContactRegistry.getInstance().find(node.getStorableId(),0L);
		if(c instanceof IDemo){
			SimulationLoggers.demoLogger.info(new Object[]{"declare initial contact into demo mode.",node});
			//create dummy equipment
			EmulatedEngine dummyEngine = new EmulatedEngine(node);
			// The emulated engine is created first because its one-time password is needed for the
			// INIT_OTP command below.
			dummyEngine.create();
			//get generated OTP
			String otp = dummyEngine.getOneTimePassword();
			//create command generator.
			CommandGenerator generator = new CommandGenerator(ContactRegistry.getInstance());
			generator.setManagement(new ElementReference(ManagementDefaults.DEFAULT));
			generator.setLog(new ElementReference(LogDefaults.DEFAULT));
			generator.setPolicy(new ElementReference(PolicyDefaults.DEFAULT));
			generator.setTemplate(new ElementReference(TemplateDefaults.DEFAULT));
			//generate dummy equipments
			EngineCluster cluster = node.getEngineCluster();
			// The cluster is refreshed before generation, and a MultiNodeCluster goes through its
			// own generate overload.
			cluster.refresh();
			List<DummyHandle> handles = new ArrayList<DummyHandle>();
			if(cluster instanceof MultiNodeCluster){
				generator.generate((MultiNodeCluster)cluster, handles, false);
			}else{
				generator.generate(cluster, handles, false);
			}
			// If the active configuration has no runner, activeDemo is null and the first send
			// throws, which the outer catch logs.
			DemoRunner activeDemo = demos.get(getActiveConfig());
			for(DummyHandle handle:handles){
				// Only this node's handles are replayed, in order: init commands, all generated
				// commands, the OTP replacement, and then the SET command.
				if(handle.getNodeKey() == node.getKey()){
					//get init sequence
					for(String initString:handle.getInitCommands()){
						activeDemo.send(initString,500);
					}
					//get all commands
					for(String command:(List<String>)CommandGenerator.commandsFor(handle, new CommandFilter("all", 0))){
						activeDemo.send(command, 500);
					}
					//replace init otp
					activeDemo.send(DummyCommand.INIT_OTP+" "+handle.getIdentifier().toString()+" "+otp, 30000);
					//set status to managed
					activeDemo.send(DummyCommand.SET+" "+handle.getIdentifier()+" log start mon status", 30000);

				}
			}
		}else{
			SimulationLoggers.demoLogger.info(new Object[]{"can't prepare demo mode because contactable is node known as demo.",node,c});
		}
		}catch(Exception e){
			// Failures are logged and not rethrown, so the caller never sees an exception.
			logError(new Object[]{"can't initial configure a Demo Node",node},e);
		}
		
	}

	public synchronized void deleteDemo(DemoLicense license) {
		try{
			// Removal comes first, so the license is forgotten even if stopping fails; the
			// directory delete has its own try, so a failed stop does not keep the files.
			DemoRunner runner = demos.remove(license);
			if(runner != null){
				state = DemoState.STOPPED;
				runner.stop();
			}
		}catch(Exception e){
			logError(new Object[]{"error while request demo to stop",license},e);
		}
		//delete file
		try{
			FileTools.deleteTree(license.getDirectory());
		}catch(Exception e){
			logError(new Object[]{"Failed to delete demo directory",license},e);
		}
	}
	@Override
	public boolean isActive() {
		// After the first check this uses the cached license result.
		return checkLicenseState() == DemoState.LICENSE_FOR_DEMO;
	}
}
