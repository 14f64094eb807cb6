// Stand-in for the management client's view of a management server element.
package com.garlatec.h2a.mgtserver;

public class ServerStub {
	private final Object storableId;

	public ServerStub(Object storableId) {
		this.storableId = storableId;
	}

	public Object getStorableId() {
		return storableId;
	}
}
