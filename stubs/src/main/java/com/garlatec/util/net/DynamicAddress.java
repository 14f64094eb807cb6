// Stand-in for the maker's platform dynamic (DHCP) address field (com.garlatec.util.net.DynamicAddress).
package com.garlatec.util.net;

public class DynamicAddress extends FieldAddress {
	private final int index;
	private final int interfaceId;
	private int port;

	public DynamicAddress(int index, int interfaceId, int port) {
		super(new IpAddress(0, 0, port));
		this.index = index;
		this.interfaceId = interfaceId;
		this.port = port;
	}

	public DynamicAddress(DynamicAddress source, int port) {
		this(source.index, source.interfaceId, port);
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		return "dynamic(" + index + "," + interfaceId + "):" + port;
	}
}
