// Stand-in for the management client's features, each switched on by a setting of its name (system
// property, else environment), e.g. -DDEVELOPER_TOOLS=true.
package com.garlatec.h2a.app;

public enum Features {
	DEVELOPER_TOOLS;

	public boolean isActive() {
		return Boolean.parseBoolean(System.getProperty(name(), System.getenv(name())));
	}
}
