package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.h2a.mgtserver.protocol.message.Message;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationItem;

import java.io.IOException;
import java.net.Socket;

/**
 * Implementation of a socket handler that does nothing but close the 
 * connection.
 * 
 */
public class DefaultSocketHandler implements SocketHandler {

	public Response handle(Socket sock, SimulationItem sim, H2aPacket p)
	throws IOException {
		// Closes the socket without reading or replying, then returns a new default Response.
		sock.close();
		return new Response();
	}

	/** 
	 * Close the session of the given configuration.
	 * 
	 */
	public Message closeConnection(ConfigFile config, Message msg)
	throws IOException
	{
		config.getSocket().close();
		// Always returns null, so no reply message follows the closed session.
		return null;
	}
	
	/** 
	 * Close the socket given in argument.
	 * 
	 */
	public void closeSocket(Socket sock, SimulationItem sim)
	throws IOException
	{
		sock.close();
	}
}
