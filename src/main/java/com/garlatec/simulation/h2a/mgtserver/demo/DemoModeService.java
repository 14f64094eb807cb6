/*
 * Forwards each demo service call to the DemoManager that FeatureRegistry holds for the DEMO_MODE
 * feature, looking it up again on every call instead of keeping it. Most calls go through
 * manager(), which turns a missing manager into a ServiceException. createDemo and isRunning use
 * find() directly, so createDemo throws ModelException instead and isRunning answers false.
 * Commands reach a running demo through the runner that the manager's demos map holds under the
 * DemoLicense key.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.h2a.feature.FeatureRegistry;
import com.garlatec.h2a.feature.FeatureType;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoRequest;
import com.garlatec.h2a.model.ModelException;
import com.garlatec.util.errors.ServiceException;

import java.io.IOException;
import java.util.List;

/**
 * The "Demo" service: hands each call to the demo manager registered at that time.
 */
public class DemoModeService implements DemoService {
	/**
	 * Milliseconds that send waits for the engine's one-line reply before it fails with an
	 * IOException.
	 */
	static final int COMMAND_TIMEOUT = 5000;

	private static DemoManager find() {
		return (DemoManager) FeatureRegistry.get(FeatureType.DEMO_MODE);
	}

	private static DemoManager manager() throws ServiceException {
		DemoManager manager = find();
		if (manager == null)
			throw new ServiceException("Demo mode is not available");
		return manager;
	}

	public DemoLicense getDemo() throws ServiceException {
		return manager().getActiveConfig();
	}

	/** A start that leaves no runner (the demo state prohibits it) is reported as refused. */
	public void setDemoStatus(DemoLicense demo, boolean start) throws ServiceException {
		DemoManager manager = manager();
		try {
			// Any exception from activate, checked or unchecked, is wrapped, so callers only ever
			// see ServiceException.
			manager.activate(demo, start);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
		// Runs only after activate returned normally, and reads the demos map at that moment, so
		// the message reports the manager's state as it stands after the attempt.
		if (start && !manager.demos.containsKey(demo))
			throw new ServiceException("Demo " + demo.getName() + " not started: demo mode is " + manager.state);
	}

	public void reset() throws ServiceException {
		manager().reset();
	}

	public List<DemoLicense> findDemos(DemoMarker marker) throws ServiceException {
		return manager().listConfigurations(marker);
	}

	public String sendCommand(DemoLicense demo, String command) throws ServiceException {
		// DemoLicense equality uses name, directory and host, so an equal copy of the demo finds
		// the same runner. A lookup that finds no runner is reported as not running.
		DemoRunner runner = manager().demos.get(demo);
		if (runner == null)
			throw new ServiceException("Demo " + demo.getName() + " is not running");
		try {
			return runner.send(command, COMMAND_TIMEOUT);
		} catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	public DemoScenario[] getScripts(DemoLicense demo) {
		// Needs no manager: the scripts are read straight from the demo's directory, sorted by
		// path, and an empty array comes back when none match or the directory can't be listed.
		return demo.getRunnableScripts().toArray(new DemoScenario[0]);
	}

	public DemoLicense createDemo(DemoRequest request) throws ModelException {
		DemoManager manager = find();
		if (manager == null)
			throw new ModelException("Demo mode is not available");
		return manager.createDemo(request);
	}

	public void deleteDemo(DemoLicense demo) throws ServiceException {
		manager().deleteDemo(demo);
	}

	/** A configuration is written when it is generated; there is nothing else to save. */
	public void saveDemo(DemoLicense demo) throws ModelException {
		throw new ModelException("Saving a demo is not supported; configurations are written when generated");
	}

	public boolean isRunning() {
		DemoManager manager = find();
		// False both when no manager is registered and when its state is anything other than
		// STARTED.
		return manager != null && manager.state == DemoState.STARTED;
	}
}
