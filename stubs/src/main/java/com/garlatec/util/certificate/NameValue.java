// Stand-in for the platform's certificate name value: one subject alternative name (a GeneralName type and value).
package com.garlatec.util.certificate;

public class NameValue {

	private final int type;
	private final String value;

	public NameValue(int type, String value) {
		this.type = type;
		this.value = value;
	}

	/** name is a GeneralName kind: dns, ip, email, uri (any case), or its number; others are DNS names. */
	public NameValue(String name, String value) {
		this(typeOf(name), value);
	}

	private static int typeOf(String name) {
		switch (name.trim().toLowerCase()) {
		case "email":
		case "rfc822":
			return 1;
		case "uri":
			return 6;
		case "ip":
			return 7;
		default:
			try {
				return Integer.parseInt(name.trim());
			} catch (NumberFormatException e) {
				return 2;
			}
		}
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return type + "=" + value;
	}
}
