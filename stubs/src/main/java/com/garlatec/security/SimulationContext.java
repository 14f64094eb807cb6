// Stand-in for the platform's simulation key store (the certificates the simulated engines trust).
package com.garlatec.security;

import java.io.File;

public class SimulationContext extends KeyStore {

	public SimulationContext(File file) {
		super(file);
	}
}
