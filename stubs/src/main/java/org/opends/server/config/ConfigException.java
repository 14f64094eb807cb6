// Stand-in for the embedded LDAP directory server (host program): an unusable configuration.
package org.opends.server.config;

public class ConfigException extends Exception {
	public ConfigException(String message) {
		super(message);
	}
}
