package com.garlatec.simulation.h2a.mgtserver.demo;

/**
 * Launches a demo: starts the embedded LDAP server, then the engine of the demo's first script. A
 * launched engine gives the runner status 1 (started).
 */
class DemoStarter implements Runnable {
	final DemoRunner runner;

	DemoStarter(DemoRunner runner) {
		this.runner = runner;
	}

	public void run() {
		DemoRunner.accessStartLdapServer(runner);
		runner.runScript();
		if (DemoLicense.RUNNING.equals(DemoRunner.accessDemo(runner).getStatus())) {
			runner.setStatus(1);
		}
	}
}
