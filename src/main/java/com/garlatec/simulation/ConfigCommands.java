/*
 * Adds to ConfigHandler applying a ConfigFile, which may throw any exception, and reporting text.
 */
package com.garlatec.simulation;

import com.garlatec.errors.SimulationException;
import com.garlatec.util.errors.ConfigFileException;

import java.io.IOException;

public interface ConfigCommands extends ConfigHandler
{
	void apply(ConfigFile file) throws Exception;
	
	void report(String text);
}
