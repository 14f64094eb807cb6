package com.garlatec.simulation.h2a.mgtserver.demo;

import com.garlatec.simulation.SimulationLoggers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Appends the output of the demo engine to the demo's output file. When the engine ends, the runner's
 * status goes back to 0.
 */
class ConsoleDumper extends Thread {
	final DemoRunner runner;
	final File out;
	final InputStream in;

	ConsoleDumper(DemoRunner runner, String threadName, File out, InputStream in) {
		super(threadName);
		setDaemon(true);
		this.runner = runner;
		this.out = out;
		this.in = in;
	}

	@Override
	public void run() {
		byte[] buffer = new byte[4096];
		try (OutputStream os = new FileOutputStream(out, true)) {
			for (int n; (n = in.read(buffer)) >= 0;) {
				os.write(buffer, 0, n);
				os.flush();
			}
		} catch (IOException e) {
			SimulationLoggers.demoLogger.error(new Object[] { "Demo output lost", out }, e);
		}
		runner.setStatus(0);
	}
}
