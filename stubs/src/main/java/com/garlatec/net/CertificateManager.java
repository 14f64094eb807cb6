// Stand-in for the platform's certificate manager: the system trust store (a PKCS12 file named by the system
// property certificate.store, else in memory) and the simulation's store (in memory).
package com.garlatec.net;

import com.garlatec.security.KeyStore;
import com.garlatec.security.SimulationContext;

import java.io.File;

public class CertificateManager {

	private static CertificateManager instance;

	private final KeyStore systemStore;
	private final SimulationContext simulationStore = new SimulationContext(null);

	private CertificateManager() {
		String file = System.getProperty("certificate.store");
		systemStore = new KeyStore(file == null ? null : new File(file));
	}

	public static synchronized CertificateManager getInstance() {
		if (instance == null) {
			instance = new CertificateManager();
		}
		return instance;
	}

	public KeyStore getSystemStore() {
		return systemStore;
	}

	public SimulationContext getSimulationStore() {
		return simulationStore;
	}

	/** Re-reads the system store from its file, if it has one. */
	public void refresh() {
		if (System.getProperty("certificate.store") != null) {
			systemStore.load();
		}
	}
}
