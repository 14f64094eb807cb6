package com.garlatec.simulation;

/**
 * Creates the server (handler) of a service for the engine.
 */
public interface HandlerFactory {
	/** The server for the given service, or null when this factory does not serve it. */
	ConfigHandler create(ServiceType type, SimulationHost host) throws Exception;

	boolean isEnabled();
}
