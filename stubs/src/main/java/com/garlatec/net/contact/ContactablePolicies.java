// Stand-in for the management server's contact policies: the policy set by CONTACTABLE_POLICY
// (system property or environment), LOCALDEMO or the name of another policy.
package com.garlatec.net.contact;

import com.garlatec.h2a.mgtserver.contact.LocalDemoPolicy;

public final class ContactablePolicies {
	private ContactablePolicies() {
	}

	public static Object getCurrent() {
		String name = System.getProperty("CONTACTABLE_POLICY", System.getenv("CONTACTABLE_POLICY"));
		return "LOCALDEMO".equals(name) ? new LocalDemoPolicy() : String.valueOf(name);
	}
}
