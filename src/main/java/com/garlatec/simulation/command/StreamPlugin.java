/*
 * SgInfoPlugin variant whose info stream is a SizedInputStream sized by infoFileSize, which it
 * sets first.
 */
package com.garlatec.simulation.command;

import com.garlatec.simulation.SimulationItem;

import java.io.DataInputStream;

public class StreamPlugin extends SgInfoPlugin {

	final BigSgInfoCommand host;
	
	protected StreamPlugin(BigSgInfoCommand host, PluginConfig config, int index, String[] args) {
		super(config, index, args);
		this.host = host;
	}

	@Override
	protected DataInputStream openInfoStream(SimulationItem sim) {
		// 1024*1024l is 1,048,576; the l suffix makes the product a long.
		infoFileSize = 1024*1024l;
		return new DataInputStream(new SizedInputStream(infoFileSize));
	}

}
