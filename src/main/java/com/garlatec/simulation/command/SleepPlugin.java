/*
 * Socket handler that blocks the calling thread for ten seconds on every packet and gives no
 * reply.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.simulation.SimulationItem;

import java.net.Socket;

public class SleepPlugin extends CommandInstance implements SocketHandler {

	public SleepPlugin(PluginConfig config, int index, String[] args) {
		super(config, index, args);
	}

	@Override
	public Response handle(Socket socket, SimulationItem sim, H2aPacket packet) {
		
		try {
			// An interrupt ends the wait early and is swallowed.
			Thread.sleep(10000);
		} catch (InterruptedException e) {	
		}
		
		return null;
		
	}
	
}
