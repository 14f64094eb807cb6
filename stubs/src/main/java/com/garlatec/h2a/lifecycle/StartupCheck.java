// Stand-in for the management server's plug-in contract: a check run at start-up.
package com.garlatec.h2a.lifecycle;

import com.garlatec.mpf.module.Module;

public interface StartupCheck {
	void checkLicensePolicy(Class<? extends Module> plugin) throws Exception;
}
