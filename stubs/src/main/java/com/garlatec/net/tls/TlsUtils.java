// Stand-in for the maker's platform TLS helpers (com.garlatec.net.tls.TlsUtils).
package com.garlatec.net.tls;

import com.garlatec.net.TlsConfig;

public class TlsUtils {
	/** One key manager when the setting holds credentials, else none. */
	public static int getKeyManagerCount(TlsConfig config) {
		return config != null && config.getCredentials() != null ? 1 : 0;
	}
}
