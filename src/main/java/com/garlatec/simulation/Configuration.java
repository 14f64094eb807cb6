package com.garlatec.simulation;

/**
 * Configuration handed to a {@link FirewallConnectionFactory}.
 */
public interface Configuration {
}
