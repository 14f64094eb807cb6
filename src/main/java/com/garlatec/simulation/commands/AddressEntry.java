/*
 * A source and destination address pair of four bytes each, with first-seen and last-seen values.
 */
package com.garlatec.simulation.commands;

class AddressEntry {

	final byte[] srcAddr = new byte[4];
	final byte[] dstAddr = new byte[4];
	
	long firstSeen;
	long lastSeen;
	
}
