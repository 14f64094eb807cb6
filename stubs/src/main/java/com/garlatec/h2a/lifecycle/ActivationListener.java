// Stand-in for the management server's plug-in contract: called when the server activates demo mode.
package com.garlatec.h2a.lifecycle;

import com.garlatec.mpf.module.Module;

public interface ActivationListener {
	void activateDemoMode(Class<? extends Module> plugin);
}
