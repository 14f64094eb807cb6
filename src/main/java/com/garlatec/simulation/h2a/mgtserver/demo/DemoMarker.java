package com.garlatec.simulation.h2a.mgtserver.demo;

/**
 * Selects demo configurations in {@link DemoService#findDemos}; null selects all.
 */
public interface DemoMarker {
}
