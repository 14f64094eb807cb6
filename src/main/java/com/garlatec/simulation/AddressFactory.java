/*
 * Builds field addresses for the simulation. parseAddress takes a dotted host string, which may be
 * partial, or the word "dynamic", and turns it into an address. It passes that to withPort, which
 * attaches the port in one of two ways: a dynamic address is copied, and any other address is
 * wrapped in a new IP address with that port.
 */
package com.garlatec.simulation;

import com.garlatec.util.errors.AddressFormatException;
import com.garlatec.util.net.DynamicAddress;
import com.garlatec.util.net.FieldAddress;
import com.garlatec.util.net.IpAddress;

public class AddressFactory {
	static String defaultAddress = "127.0.42.1";

	public static FieldAddress withPort(FieldAddress source, int port) {
		FieldAddress address = null;
		// A dynamic source is copied and its port is set on the copy, so the caller's address is
		// not modified.
		if (source instanceof DynamicAddress) {
			DynamicAddress copy = new DynamicAddress((DynamicAddress) source, 0);
			copy.setPort(port);
			address = copy;
		} else {
			address = new FieldAddress(new IpAddress(source.getAddress(), port));
		}
		return address;
	}
	
	public static FieldAddress parseAddress(String address, int port) throws AddressFormatException {
		String hostname = defaultAddress;
		if (address != null)
			hostname = address;

		FieldAddress parsed = null;
		if (!hostname.equals("dynamic")) {
			int index = 0;
			int dotcount = 0;
			String suffix = (hostname.endsWith(".") ? "0" : "");
			while ((index = hostname.indexOf('.', index)) > 0) {
				dotcount++;
				index++;
			}
			while (dotcount < 3) {
				suffix += ".0";
				dotcount++;
			}

			parsed = new FieldAddress(hostname + suffix);
		} else {
			parsed = new DynamicAddress(0, 0, 0);
		}
		return withPort(parsed, port);
	}
}
