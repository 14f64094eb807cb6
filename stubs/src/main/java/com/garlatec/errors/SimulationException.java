// Stand-in for the maker's platform error type com.garlatec.errors.SimulationException.
package com.garlatec.errors;

import java.io.IOException;

public class SimulationException extends IOException {
	public SimulationException(String message) {
		super(message);
	}
}
