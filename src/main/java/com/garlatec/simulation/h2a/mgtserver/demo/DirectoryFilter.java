/*
 * Lets DemoManager.listConfigurations treat each subdirectory as one configuration while skipping
 * plain files.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
class DirectoryFilter implements FileFilter {

	final DemoManager manager;

	DirectoryFilter(DemoManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.isDirectory();
	}
}
