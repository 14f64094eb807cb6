// Stand-in for the management server's plug-in ids.
package com.garlatec.h2a.util;

public interface PluginIds {
	int DEMO = 1010;
}
