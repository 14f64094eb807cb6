package com.garlatec.simulation;

import java.io.File;

/**
 * The key-store context of the standalone tools: the trust store is the file named by the system
 * property {@code simulation.truststore}, else {@code truststore.jks} in the working directory.
 */
public class DefaultSimulationContext implements com.garlatec.environment.SimulationContext {
	@Override
	public File getTrustStore() {
		return new File(System.getProperty("simulation.truststore", "truststore.jks"));
	}
}
