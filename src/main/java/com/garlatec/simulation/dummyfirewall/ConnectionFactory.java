package com.garlatec.simulation.dummyfirewall;

import com.garlatec.simulation.ConfigHandler;
import com.garlatec.simulation.Configuration;
import com.garlatec.simulation.Connection;
import com.garlatec.simulation.FirewallConnectionFactory;

/**
 * ConnectionFactory creates a non-pooled {@link BaseCommand} handler for
 * each connection of the simulation.
 */
public class ConnectionFactory implements FirewallConnectionFactory 
{

    public ConnectionFactory() 
	{
        // empty
    }

    /**
     * create returns a fresh BaseCommand on every call, one per connection.
     */
    @Override
    public boolean isPooled() 
	{
        return false;
    }

    /**
     * The Configuration argument is ignored; only the connection is passed to the handler.
     */
    @Override
    public ConfigHandler create(Configuration configuration, Connection connection)
            throws Exception 
	{
        return new BaseCommand(connection);
    }

}
