/*
 * Describes a plugin by name and description and builds its handler and validator.
 */
package com.garlatec.simulation.command;

public interface PluginConfig {	

	String getName();
	
	String getDescription();
	
	CountedValidator createHandler(int index, String[] args);
	
	Command createValidator(String[] args);
	
}
