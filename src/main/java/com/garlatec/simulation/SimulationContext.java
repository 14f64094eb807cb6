package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.engine.protocol.EngineProtocol;
import com.garlatec.h2a.mgtserver.protocol.message.MessageSender;
import com.garlatec.h2a.mgtserver.remote.ChannelException;
import com.garlatec.h2a.mgtserver.remote.ProtocolException;
import com.garlatec.h2a.mgtserver.service.api.ManagementChannel;

/**
 * A connection of a simulated node seen as the context of the protocol handlers (MgtSession,
 * IpsConnection); {@link ConfigFile} gives the defaults.
 */
public interface SimulationContext {
	MessageSender getIoHandler();

	ManagementChannel getManagementChannel() throws ChannelException;

	EngineProtocol getProtocol() throws ProtocolException;
}
