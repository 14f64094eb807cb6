package com.garlatec.simulation;

public class AddressFactory {
	static String defaultAddress = "127.0.42.1";

	/**
	 * A dynamic address is copied and given the new port; any other address is rebuilt from its IP
	 * with the port.
	 */
	public static com.garlatec.util.net.FieldAddress withPort(com.garlatec.util.net.FieldAddress source, int port) {
		com.garlatec.util.net.FieldAddress address = null;
		if (source instanceof com.garlatec.util.net.DynamicAddress) {
			com.garlatec.util.net.DynamicAddress pbn = new com.garlatec.util.net.DynamicAddress((com.garlatec.util.net.DynamicAddress) source, 0);
			pbn.setPort(port);
			address = pbn;
		} else {
			address = new com.garlatec.util.net.FieldAddress(new com.garlatec.util.net.IpAddress(source.getAddress(), port));
		}
		return address;
	}
	
	public static com.garlatec.util.net.FieldAddress parseAddress(String address, int port) throws com.garlatec.util.errors.AddressFormatException {
		// A null address falls back to defaultAddress.
		String hostname = defaultAddress;
		if (address != null)
			hostname = address;

		com.garlatec.util.net.FieldAddress eba = null;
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

			eba = new com.garlatec.util.net.FieldAddress(hostname + suffix);
		} else {
			// The literal "dynamic" yields an all-zero dynamic address.
			eba = new com.garlatec.util.net.DynamicAddress(0, 0, 0);
		}
		return withPort(eba, port);
	}
}
