/*
 * Contract for handling one accepted upgrade connection with its simulation item. It may fail with
 * I/O, simulation or processing errors.
 */
package com.garlatec.simulation.services.upgrade;

import com.garlatec.errors.SimulationException;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.util.errors.ProcessingException;

import java.io.IOException;
import java.net.Socket;

public interface UpgradeHandler {
    void handle(Socket client, SimulationItem sim) throws IOException, SimulationException, ProcessingException;
}
