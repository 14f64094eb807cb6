// Stand-in for the embedded LDAP directory server (host program): where the server's files are.
package org.opends.server.types;

import java.io.File;

public class DirectoryEnvironmentConfig {
	private File serverRoot;
	private File configFile;

	public void setServerRoot(File serverRoot) throws InitializationException {
		this.serverRoot = serverRoot;
	}

	public void setConfigFile(File configFile) throws InitializationException {
		this.configFile = configFile;
	}

	public File getConfigFile() {
		return configFile;
	}
}
