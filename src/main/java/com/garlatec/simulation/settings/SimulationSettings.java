package com.garlatec.simulation.settings;

import com.garlatec.net.TlsConfig;

import java.io.FileInputStream;
import java.security.KeyStore;

public class SimulationSettings {
	private TlsConfig tlsConfig;

	/**
	 * The nodes' TLS keys: the PKCS12 key store named by the engine option tls.keystore (password
	 * tls.password); no credentials without that option.
	 */
	public synchronized TlsConfig getTlsConfig() {
		if (tlsConfig == null) {
			String file = System.getProperty("tls.keystore");
			char[] password = System.getProperty("tls.password", "").toCharArray();
			KeyStore store = null;
			if (file != null) {
				try (FileInputStream in = new FileInputStream(file)) {
					store = KeyStore.getInstance("PKCS12");
					store.load(in, password);
				} catch (Exception e) {
					throw new IllegalStateException("cannot read tls.keystore " + file, e);
				}
			}
			tlsConfig = new TlsConfig(store, password);
		}
		return tlsConfig;
	}

	/**
	 * Global flag shared by all threads; it starts false and is not volatile.
	 */
	public static boolean active = false;
}
