// Stand-in for the embedded LDAP directory server (host program): a server that could not be set up.
package org.opends.server.types;

public class InitializationException extends Exception {
	public InitializationException(String message) {
		super(message);
	}
}
