// Stand-in for the management platform's management protocol failure.
package com.garlatec.h2a.mgtserver.exception;

import com.garlatec.errors.SimulationException;

public class MgmtException extends SimulationException {

	public MgmtException(String message) {
		super(message);
	}

	public MgmtException(Throwable cause) {
		super(String.valueOf(cause));
		initCause(cause);
	}
}
