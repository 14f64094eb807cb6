// Stand-in for the management server's contact policies: the LOCALDEMO policy (engines on this machine).
package com.garlatec.h2a.mgtserver.contact;

public class LocalDemoPolicy {
	@Override
	public String toString() {
		return "LOCALDEMO";
	}
}
