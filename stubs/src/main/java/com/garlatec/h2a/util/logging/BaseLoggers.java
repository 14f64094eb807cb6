// Stand-in for the maker's platform base logger set (com.garlatec.h2a.util.logging.BaseLoggers).
package com.garlatec.h2a.util.logging;

import org.apache.log4j.Logger;

public interface BaseLoggers {
	Logger LOG = Logger.getLogger("com.garlatec");
}
