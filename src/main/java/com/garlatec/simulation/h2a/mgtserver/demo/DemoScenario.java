package com.garlatec.simulation.h2a.mgtserver.demo;

import java.io.File;
import java.io.Serializable;

/**
 * One file of a demo configuration: a script of engine commands, or the configuration itself as the
 * engine's template.
 */
public class DemoScenario implements Serializable {
	private final File file;

	public DemoScenario(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		return file.getName();
	}
}
