// Stand-in for the management server's licence check: no licence holds the feature.
package com.garlatec.h2a.mgtserver.license;

public class LicenseNotFoundException extends Exception {
	public LicenseNotFoundException(String message) {
		super(message);
	}
}
