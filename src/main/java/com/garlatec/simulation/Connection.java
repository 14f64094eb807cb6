package com.garlatec.simulation;

/**
 * A connection handed to a {@link FirewallConnectionFactory}.
 */
public interface Connection {
}
