// Stand-in for the maker's platform configuration-file error (com.garlatec.util.errors.ConfigFileException).
package com.garlatec.util.errors;

public class ConfigFileException extends Exception {
	public ConfigFileException(String message) {
		super(message);
	}
}
