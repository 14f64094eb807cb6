/*
 * Socket handler that answers commands 19 and 24 with a type 210 packet holding a firewall
 * sequence number, and returns null for all other commands.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.simulation.SimulationItem;

import java.net.Socket;

public class SequencePlugin extends CommandInstance implements SocketHandler {

	public SequencePlugin(PluginConfig config, int index, String[] args) {
		super(config, index, args);
	}

	@Override
	public Response handle(Socket socket, SimulationItem engine, H2aPacket packet) {
		
		Response resp = null;
		int fwSequenceNo = -1;
		
		switch(packet.command) {
			case 24 : 	
			case 19: {
					
					// For command 19 the number is the engine state's sequence plus one, so 7
					// gives 8; command 24 always gives 1.
					fwSequenceNo = (packet.command == 19) ? engine.getState().getSequence() + 1 : 1;
					
					
					Object argsObjArr[] = new Object[1];
				    argsObjArr[0] = new Integer(fwSequenceNo);
				    resp = new Response( new H2aPacket(210, packet.getId(), argsObjArr));
								
					break;
					
			}
		}
			
		return resp;
		
	}
		
	

	
}
