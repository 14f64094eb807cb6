// Stand-in for the embedded LDAP directory server (host program, served by no registry). It keeps
// the running state only and refuses a start without its configuration file; nothing in the project
// speaks LDAP to it, so it opens no port.
package org.opends.server.util;

import org.opends.messages.Message;
import org.opends.server.config.ConfigException;
import org.opends.server.types.DirectoryEnvironmentConfig;
import org.opends.server.types.InitializationException;

public final class EmbeddedUtils {
	private static volatile boolean running;

	private EmbeddedUtils() {
	}

	public static boolean isRunning() {
		return running;
	}

	public static synchronized void startServer(DirectoryEnvironmentConfig config) throws ConfigException, InitializationException {
		if (running)
			throw new InitializationException("The directory server is already running");
		if (config.getConfigFile() == null || !config.getConfigFile().isFile())
			throw new ConfigException("No directory server configuration " + config.getConfigFile());
		running = true;
	}

	public static synchronized void stopServer(String by, Message reason) {
		running = false;
	}
}
