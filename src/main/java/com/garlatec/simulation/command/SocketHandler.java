/*
 * Contract for handling one received packet on a socket for a simulation item, returning a
 * Response or failing with I/O, simulation or application errors.
 */
package com.garlatec.simulation.command;

import com.garlatec.errors.SimulationException;
import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.util.exception.ApplicationException;

import java.io.IOException;
import java.net.Socket;

public interface SocketHandler {
	public Response handle(Socket socket, SimulationItem sim, H2aPacket p) 
		throws IOException, SimulationException, ApplicationException;
}
