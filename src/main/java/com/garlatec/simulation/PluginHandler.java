package com.garlatec.simulation;

import com.garlatec.h2a.mgtserver.protocol.message.MgmtMessage;
import com.garlatec.util.parser.ParseException;

import java.io.IOException;

/**
 * A node plugin that answers a management message (10000/10001 frames) instead of the management server
 * simulation; null lets the next plugin or the server answer.
 */
public interface PluginHandler {
	MgmtMessage handleConnection(ConfigFile connection, MgmtMessage message) throws IOException, ParseException;
}
