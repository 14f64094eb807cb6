// Stand-in for the platform's invalid version failure.
package com.garlatec.version;

public class InvalidVersionException extends Exception {

	public InvalidVersionException(String message) {
		super(message);
	}
}
