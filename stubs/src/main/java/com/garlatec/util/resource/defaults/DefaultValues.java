// Stand-in for the platform's default values resource: the default filter entries {name, description}.
package com.garlatec.util.resource.defaults;

public final class DefaultValues {

	public static final String[][] ENTRIES = {
		{"default", "Default filter"},
		{"allow-all", "Allow all traffic"},
		{"deny-all", "Deny all traffic"},
		{"management", "Management connections only"},
	};

	private DefaultValues() {
	}
}
