// Stand-in for the management server's loggers.
package com.garlatec.h2a.util.log;

import org.apache.log4j.Logger;

public interface ServerLoggers {
	Logger licenseLogger = Logger.getLogger("com.garlatec.h2a.license");
}
