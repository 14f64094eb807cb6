package com.garlatec.simulation;

/**
 * A connection of a simulated node seen as the context of the protocol handlers (MgtSession,
 * IpsConnection). Its members join with the message layer.
 */
public interface SimulationContext {
}
