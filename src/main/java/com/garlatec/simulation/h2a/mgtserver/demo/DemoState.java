package com.garlatec.simulation.h2a.mgtserver.demo;

 /**
  * State of the demonstration feature, with its progress value.
  *
  */
public enum DemoState {
	/**
	 * start up default
	 */
	INIT(-6),
	/**
	 * no license feature
	 */
	NO_LICENSE(0),
	/**
	 * license feature
	 */
	LICENSE_FOR_DEMO(0),
	/**
	 * no configuration.
	 */
	NO_CONFIG(-3),
	/**
	 * no active configuration in settings
	 */
	NO_ACTIVE_CONFIG(-2),
	
	ERROR(-1),
	STOPPED(0),
	STARTED(1)
	;
	/**
	 * Value reported by computeProgress: negative for configuration problems, 1 when started, 0
	 * otherwise.
	 */
	int progress;
	private DemoState(int progress){
		this.progress = progress;
	}
	private static final DemoState VALUES[] = {INIT, NO_LICENSE, LICENSE_FOR_DEMO,
		NO_CONFIG, NO_ACTIVE_CONFIG, ERROR,STOPPED,STARTED};
	/**
	 * @return the progress
	 */
	public int getProgress() {
		return progress;
	}
 }
