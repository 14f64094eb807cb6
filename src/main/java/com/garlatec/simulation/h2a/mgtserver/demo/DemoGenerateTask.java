/*
 * Runs a DemoGenerator as a task and then reloads the DemoLicense so it reflects the generated
 * files; DemoManager.createDemo builds and launches it. Any failure is logged together with the
 * license and the request, and is not rethrown.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.h2a.mgtserver.tools.dummy.DemoGenerator;
import com.garlatec.h2a.mgtserver.tools.dummy.DemoRequest;
import com.garlatec.simulation.SimulationLoggers;
import com.garlatec.util.task.AsyncTask;

/**
 * Generates a demo configuration in background.
 */
class DemoGenerateTask extends AsyncTask {
	final DemoGenerator generator;
	final DemoLicense config;
	final DemoManager owner;
	final DemoRequest request;

	DemoGenerateTask(DemoManager demoManager,DemoGenerator generator,
			DemoLicense config,
			DemoRequest request) {
		super();
		owner = demoManager;
		this.generator = generator;
		this.config = config;
		this.request = request;
	}

	public void execute() {
		try {
			// Generation has to finish before the reload, so that the license reads the new
			// configuration.
			generator.generate(false);
			config.reload();
		} catch (Exception e) {
			SimulationLoggers.demoLogger.error(new Object[]{"Error While generating",config,request},e);
		} 
	}
}
