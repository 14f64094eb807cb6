/*
 * Engine plugin that never replies to failure commands, so EnginePlugin.handle skips the state
 * restore. After one apply command passes, the next retryLimit apply commands get a type 209
 * packet that carries -1.
 */
package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;
import com.garlatec.simulation.SimulationItem;

/**
 * Plugin that, after a policy load passes, answers the next retryLimit loads with a 209 response
 */
public class RetryEnginePlugin extends EnginePlugin {

	int retryLimit = 0;
	int retriesLeft = 0;
	
	public RetryEnginePlugin(PluginConfig config, int index, String[] args) {
		super(config, index, args);
		// args[1] sets the limit. A value that is not an int gives 3, and a missing one leaves 0,
		// so every apply then passes.
		if (args.length > 1) {
			try {
				retryLimit = Integer.parseInt(args[1]);
			} catch (Exception ex) {
				retryLimit = 3;
			}
		}
	}
	
	@Override
	protected Response buildFailure(H2aPacket packet) {
		return null;
	}
	
	@Override
	protected Response applyEngine(H2aPacket packet, SimulationItem engine) {
		
		// With a limit of 2, the first apply passes and sets 2, the next two get 209, and the
		// fourth passes again.
		if (retriesLeft > 0) {
			retriesLeft--;
			Object argsObjArr[] = new Object[1];
		    argsObjArr[0] = new Integer(-1);
		    return new Response(new H2aPacket(209, packet.getId(), argsObjArr));
		}
		
		retriesLeft = retryLimit;
		return null;
		
	}
}
