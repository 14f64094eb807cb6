// Stand-in for the management server's element model: the default template element of the server.
package com.garlatec.h2a.mgtserver.core;

public final class TemplateDefaults {
	public static final TemplateDefaults DEFAULT = new TemplateDefaults();

	@Override
	public String toString() {
		return "default template";
	}
}
