// Stand-in for the maker's platform TLS setting (com.garlatec.net.TlsConfig): the key store holding the
// nodes' keys and certificates, and its password.
package com.garlatec.net;

import java.security.KeyStore;

public class TlsConfig {
	private final KeyStore credentials;
	private final char[] password;

	public TlsConfig(KeyStore credentials, char[] password) {
		this.credentials = credentials;
		this.password = password;
	}

	public KeyStore getCredentials() {
		return credentials;
	}
}
