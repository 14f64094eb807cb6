/*
 * Defines what the engine needs from each service server and node link: start and stop take the
 * host, and the optional hooks do nothing by default.
 */
package com.garlatec.simulation;

import com.garlatec.net.tls.NetworkException;
import com.garlatec.util.net.FieldAddress;

/**
 * A server of the engine: started and stopped by its host.
 */
public interface ConfigHandler extends Runnable {

	int getPort();

	boolean isRunning();

	void start(SimulationHost host);

	void stop(SimulationHost host);

	default void setRunning(boolean running) {
	}

	default void onCount(int count) {
	}

	default void onStatus(int status) {
	}

	/**
	 * Active means running unless an implementation overrides this.
	 */
	default boolean isActive() {
		return isRunning();
	}

	default void startDcp(FieldAddress address) throws NetworkException {
	}
}
