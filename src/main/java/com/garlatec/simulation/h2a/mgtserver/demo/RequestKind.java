/*
 * Kinds of request parameter, declared in ordinal order from UNKNOWN to CONFIG.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

 /**
  * Defines kind of parameter
  *
  */
public enum RequestKind {
	UNKNOWN,
	FAILURE,
	INVALID,
	OTP,
	CONFIG;
	private static final RequestKind VALUES[] = {UNKNOWN, FAILURE, INVALID, OTP, CONFIG};
 }
