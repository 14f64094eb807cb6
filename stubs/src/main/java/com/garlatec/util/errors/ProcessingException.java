// Stand-in for the platform's processing error (maker's platform library).
package com.garlatec.util.errors;

import com.garlatec.errors.SimulationException;

public class ProcessingException extends SimulationException {
    public ProcessingException(String message) {
        super(message);
    }
}
