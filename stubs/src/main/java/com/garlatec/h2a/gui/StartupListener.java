// Stand-in for the management client's plug-in contract: told of the plug-in's life cycle.
package com.garlatec.h2a.gui;

import com.garlatec.mpf.plugin.PluginEvent;

public interface StartupListener {
	void handleLifecycle(PluginEvent event) throws Exception;
}
