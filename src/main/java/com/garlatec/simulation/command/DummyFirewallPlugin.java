/*
 * Socket handler that answers every packet with a type 203 packet that carries the request's id,
 * an error string and -1.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.simulation.SimulationItem;

import java.net.Socket;

public class DummyFirewallPlugin extends CommandInstance implements SocketHandler {

	public DummyFirewallPlugin(PluginConfig config, int index, String[] args) {
		super(config, index, args);
	}

	@Override
	public Response handle(Socket socket, SimulationItem engine, H2aPacket packet) {

		// The switch has only a default branch, so the command value never changes the reply.
		switch (packet.command) {
	
		default: {
						
  			Object argsObjArr[] = new Object[2];
  			argsObjArr[0] = new String("Dummy Firewall Plugin Error");
  			argsObjArr[1] = new Integer(-1);
  			H2aPacket cmd = new H2aPacket(203, packet.getId(), argsObjArr);
			
  			return new Response(cmd);
			
		  }	
		}

	}
		
}
