/*
 * Runnable that asks a ConfigHandler to start DCP at the node definition's address. It logs a
 * debug line first, and logs an error instead of propagating any NetworkException.
 */
package com.garlatec.simulation;

import com.garlatec.net.tls.NetworkException;

class DcpRestartTask implements Runnable
{
	final SimulationItem node;
	final ConfigHandler handler;
	final DummyEngine engine;
	
	DcpRestartTask(DummyEngine engine, SimulationItem node, ConfigHandler handler)
	{
		this.engine=engine;
		this.node=node;
		this.handler=handler;
	}
	
	@Override
	public void run()
	{
		try
		{
			DummyEngine.LOG.debug(new Object[]{ "request dcp start on", node });
			handler.startDcp(this.node.getNodeDefinition().getAddress());
		}
		catch (NetworkException ex)
		{
			DummyEngine.LOG.error(new Object[]{ "dcp reestablishment failed on apply config", node, ex });
		}			
	}
}
