// Stand-in for the management server's errors: a configuration that stops the server's start.
package com.garlatec.h2a.mgtserver.errors;

public class ConfigurationException extends Exception {
	public ConfigurationException(String message) {
		super(message);
	}
}
