package com.garlatec.simulation.command;

import com.garlatec.h2a.mgtserver.packet.H2aPacket;

/**
 * Plugin that returns a config load error
 */
public class ConfigPlugin extends EnginePlugin {

	
	/**
	 * Raw reply bytes written as they stand, so the bufferSize given to Response.writeTo has
	 * no effect on them. The array is static and mutable, shared by every instance.
	 */
	public static byte[] configData = new byte[] { //  buildFailure
		
		0,0,0,(byte)0xCB,0,0,0,0,0,0,0,2,0,0,0,0,
		0,0,0,2,0,0,0,(byte)0x2F,
		 70,65,84,65,76,58,32,78,111,116,32,101,110,111,117,103,104,32,109,101,109,111,114,121,32,102,111,114,32,116,104,
		101,32, 99,111,110,102,105,103,117,114,97,116,105,111,110,10,
		
		0,0,0,0,1,0,0,0,1,
		(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF
		
	};
	
	ConfigPlugin(PluginConfig config, int index, String[] args) {
		super(config, index, args);
	}

	@Override
	protected Response buildFailure(H2aPacket packet) {
		return new Response(configData);
	}
	
}
