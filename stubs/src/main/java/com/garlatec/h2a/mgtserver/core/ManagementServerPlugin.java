// Stand-in for the management server's plug-in contract: services and features a plug-in registers.
package com.garlatec.h2a.mgtserver.core;

import com.garlatec.util.errors.ServiceException;
import com.garlatec.util.registry.Registry;

public interface ManagementServerPlugin {
	void registerServices(Registry registry) throws ServiceException;

	void registerFeatures(Registry registry) throws ServiceException;
}
