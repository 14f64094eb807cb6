// Stand-in for the management client's session with the management server. Client and server run in
// one JVM here, so a server's services are the objects in the server's registry.
package com.garlatec.h2a.app;

import com.garlatec.util.registry.Registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Session {
	private static final Map<Object, Session> SESSIONS = new ConcurrentHashMap<Object, Session>();
	private static volatile Session current;
	private final Object serverKey;
	private final Registry services;

	private Session(Object serverKey, Registry services) {
		this.serverKey = serverKey;
		this.services = services;
	}

	/** The host's part: signs in to the server of that key, whose services are in the registry. */
	public static Session open(Object serverKey, Registry services) {
		Session s = new Session(serverKey, services);
		SESSIONS.put(serverKey, s);
		current = s;
		return s;
	}

	public static Session current() {
		return current;
	}

	/** The session with the server stored under that id. */
	public static Session lookup(Object serverId) {
		Session s = SESSIONS.get(serverId);
		if (s == null)
			throw new IllegalStateException("No session with server " + serverId);
		return s;
	}

	public Object getServerKey() {
		return serverKey;
	}

	public Object getService(Class<?> type) {
		return services.lookup(type);
	}
}
