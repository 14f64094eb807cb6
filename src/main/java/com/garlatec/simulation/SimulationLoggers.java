/*
 * Shared log4j loggers for the simulation code, exposed as interface constants. Their names form a
 * hierarchy under com.garlatec.simulation, so a level set on a parent name also applies to the
 * engine, mon, mgt, demo and log children.
 */
package com.garlatec.simulation;

import com.garlatec.h2a.util.logging.BaseLoggers;
import com.garlatec.util.log.LoggerFactory;

import org.apache.log4j.Logger;

public interface SimulationLoggers extends BaseLoggers {

	public static final Logger rootLogger = LoggerFactory.getLogger("com.garlatec.simulation");
	public static final Logger engineLogger = LoggerFactory.getLogger("com.garlatec.simulation.engine");
	public static final Logger monLogger = LoggerFactory.getLogger("com.garlatec.simulation.engine.mon");
	public static final Logger mgtLogger = LoggerFactory.getLogger("com.garlatec.simulation.engine.mgt");
	public static final Logger demoLogger = LoggerFactory.getLogger("com.garlatec.simulation.demo");
	public static final Logger logLogger = LoggerFactory.getLogger("com.garlatec.simulation.log");
	public static final Logger fileLogLogger = LoggerFactory.getLogger("com.garlatec.simulation.log.fromfile");
}
