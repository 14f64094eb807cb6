// Stand-in for the platform's log4j logger holder.
package com.garlatec.util.log;

import org.apache.log4j.Logger;

public final class Log {

	public static final Logger certificateLogger = Logger.getLogger("certificate");

	private Log() {
	}
}
