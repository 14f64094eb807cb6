/*
 * Filename filter accepting names that start with the prefix set by withPrefix, which returns the
 * same filter for chaining.
 */
package com.garlatec.simulation.dummyfirewall;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names that start with the configured prefix.
 */
class PrefixFilenameFilter implements FilenameFilter {

	final  SimulatedLogManager owner;

	String prefix;

	PrefixFilenameFilter(SimulatedLogManager owner) {
		this.owner = owner;
		this.prefix = null;
	}

	public FilenameFilter withPrefix(String prefix) {
		this.prefix = prefix;
		return this;
	}

	@Override
	public boolean accept(File dir, String name) {
		// The prefix starts as null, so withPrefix must be called before accept.
		return name.startsWith(this.prefix);
	}

}
