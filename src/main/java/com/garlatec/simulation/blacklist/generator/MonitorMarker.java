/*
 * Declares the MonitorMarker interface, which has no methods or constants.
 */
package com.garlatec.simulation.blacklist.generator;

public interface MonitorMarker {

}
