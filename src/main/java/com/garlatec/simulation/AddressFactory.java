package com.garlatec.simulation;

public class AddressFactory {
	static String defaultAddress = "127.0.42.1";

	/**
	 * A dynamic address is copied and given the new port; any other address is rebuilt from its IP
	 * with the port.
	 */
	public static com.garlatec.util.address.FieldAddress withPort(com.garlatec.util.address.FieldAddress source, int port) {
		com.garlatec.util.address.FieldAddress address = null;
		if (source instanceof com.garlatec.util.address.DynamicAddress) {
			com.garlatec.util.address.DynamicAddress pbn = new com.garlatec.util.address.DynamicAddress((com.garlatec.util.address.DynamicAddress) source, 0);
			pbn.setPort(port);
			address = pbn;
		} else {
			address = new com.garlatec.util.address.FieldAddress(new com.garlatec.util.address.IpAddress(source.getAddress(), port));
		}
		return address;
	}
	
	public static com.garlatec.util.address.FieldAddress parseAddress(String address, int port) throws com.garlatec.util.errors.AddressFormatException {
		// A null address falls back to defaultAddress.
		String hostname = defaultAddress;
		if (address != null)
			hostname = address;

		com.garlatec.util.address.FieldAddress eba = null;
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

			eba = new com.garlatec.util.address.FieldAddress(hostname + suffix);
		} else {
			// The literal "dynamic" yields an all-zero dynamic address.
			eba = new com.garlatec.util.address.DynamicAddress(0, 0, 0);
		}
		return withPort(eba, port);
	}
}
