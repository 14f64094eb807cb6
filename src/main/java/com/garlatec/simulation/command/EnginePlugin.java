/*
 * Socket handler for engine apply and failure commands. Commands 17, 29, 33 and 39 go to
 * applyEngine, which by default records the engine's session id and gives no reply. Commands 18
 * and 36 go to buildFailure, and when that returns a reply the engine state is restored to the
 * recorded session id. Subclasses change the replies by overriding either hook.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.simulation.SimulationItem;

import java.net.Socket;

public class EnginePlugin extends CommandInstance implements SocketHandler {

	/**
	 * Stays -1 until an apply command is seen, so a failure command that comes first restores with
	 * -1.
	 */
	private int sessionId = -1;
	
	EnginePlugin(PluginConfig config, int index, String[] args) {
		super(config, index, args);
	}
	
	protected Response buildFailure(H2aPacket packet) {
		
		Object argsObjArr[] = new Object[2];
	    argsObjArr[0] = "Dummy Engine apply fail plugin\n";
	    argsObjArr[1] = new Integer(-1);
	    return new Response(new H2aPacket(203, packet.getId(), argsObjArr));
	}
	
	protected Response applyEngine(H2aPacket packet, SimulationItem engine) {
		
		sessionId = engine.getSessionId();
		return null;
		
	}
	
	@Override
	public Response handle(Socket socket, SimulationItem engine, H2aPacket packet) {

		Response resp = null;
		
		switch(packet.command) {
						
			case 17:
			case 29:
			case 33:
			case 39: {
				resp = applyEngine(packet, engine);
				break;
			}
			
			case 18:
			case 36: {
				resp = buildFailure(packet);
				if (resp != null) {
					engine.getState().restore(sessionId);
				}
				break;
			}

		}
		
		// Null for any other command, so no reply is sent.
		return resp;
		
	}
	
}
