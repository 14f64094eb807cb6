/*
 * Holds one management connection of a simulation item. On construction it tells the item that it
 * is connected. getManagementChannel wraps the session socket in a management connection on first
 * use and returns the same object on every later call.
 */
package com.garlatec.simulation.services.mgt;

import com.garlatec.h2a.mgtserver.remote.ChannelException;
import com.garlatec.h2a.mgtserver.service.api.ManagementChannel;
import com.garlatec.h2a.mgtserver.service.api.ManagementConnection;
import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationContext;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;
import com.garlatec.simulation.dummyfirewall.LogSender;

import java.net.Socket;

/**
 * Maintains the state of a Mgt connection.
 */
public class MgtSession extends ConfigFile implements SimulationContext {
	private ManagementConnection mgtConnection = null;
	public static boolean mgtInitialized = false;
	
	public MgtSession(ConfigCommands config, Socket s, SimulationItem sim, SimulationHost listener) {
		super("Mgt", config, s, sim, listener);
		// While LogSender.verbose is set, each new session flips the shared static flag, so two
		// sessions leave it at its prior value.
		boolean flag = mgtInitialized;
        if (LogSender.verbose) {
			mgtInitialized = !flag;
		}
		// the node is connected to its management server: pending changes apply, its logs start
		if (sim != null) {
			sim.onConnect();
		}
	}

	@Override
	public ManagementChannel getManagementChannel() throws ChannelException {
        try {
			// Lazy creation ties a single connection object to this socket, whichever caller asks
			// first.
			if (mgtConnection == null) {
				mgtConnection = new com.garlatec.adapter.mgt.SocketManagementConnection(getSocket());
			}
		} catch (ChannelException ex) {
			throw ex;
		}
        return mgtConnection;
	}
}
