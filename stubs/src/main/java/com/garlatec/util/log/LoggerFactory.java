// Stand-in for the maker's platform logger factory (com.garlatec.util.log.LoggerFactory), on log4j 1.2.
package com.garlatec.util.log;

import org.apache.log4j.Logger;

public class LoggerFactory {
	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}

	public static Logger getLogger(Class<?> type) {
		return Logger.getLogger(type);
	}
}
