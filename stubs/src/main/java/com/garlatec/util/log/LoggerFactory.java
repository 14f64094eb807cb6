// Stand-in for the maker's platform logger factory (com.garlatec.util.log.LoggerFactory), on log4j 1.2; like
// the platform's loggers, it writes a message given as Object[] as its elements.
package com.garlatec.util.log;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RendererSupport;

import java.util.Arrays;

public class LoggerFactory {
	static {
		LoggerRepository repository = LogManager.getLoggerRepository();
		if (repository instanceof RendererSupport)
			((RendererSupport) repository).setRenderer(Object[].class, o -> Arrays.deepToString((Object[]) o));
	}

	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}
}
