/*
 * Configuration connection named "IPS" over a socket. getProtocol builds an IpsProtocolHandler on
 * the socket's input and output streams the first time it is asked, then returns that same
 * handler.
 */
package com.garlatec.simulation.ips;

import com.garlatec.h2a.mgtserver.engine.protocol.EngineProtocol;
import com.garlatec.h2a.mgtserver.remote.ProtocolException;
import com.garlatec.simulation.ConfigCommands;
import com.garlatec.simulation.ConfigFile;
import com.garlatec.simulation.SimulationContext;
import com.garlatec.simulation.SimulationHost;
import com.garlatec.simulation.SimulationItem;

import java.net.Socket;

public class IpsConnection extends ConfigFile implements SimulationContext{

	private EngineProtocol protocol;
	public static boolean active;

	public IpsConnection(ConfigCommands commands, Socket socket, SimulationItem item, SimulationHost owner) {
		super("IPS", commands, socket, item, owner);
	}

	@Override
	public EngineProtocol getProtocol() throws ProtocolException {
		if(protocol == null) {
			try {
				protocol = new IpsProtocolHandler(this, getSocket(), getSocket().getInputStream(), getSocket().getOutputStream());
			} catch (Exception e) {
				throw new ProtocolException(e);
			}
		}
		return protocol;
	}
}
