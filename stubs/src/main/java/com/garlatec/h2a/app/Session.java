// Stand-in for the management client's session with the management server. Client and server run in
// one JVM here, so a server's services are the objects in the server's registry. The tools sign in to the
// in-memory management server (h2a.data.Repository), whose key is that of its management server element; before
// any sign-in the current session is a local one with that server, so tools that open none still read its key.
package com.garlatec.h2a.app;

import com.garlatec.h2a.data.Repository;
import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.util.errors.ServiceException;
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

	/** Signs in to the in-memory management server: it takes any user with a password, and refuses a missing one. */
	public static Session open(String host, String user, String password) throws ServiceException {
		if (user == null || user.isEmpty() || password == null)
			throw new ServiceException("Login refused by " + host + ": user and password are required");
		return open(localServerKey(), null);
	}

	public static Session current() {
		if (current == null)
			current = new Session(localServerKey(), null);
		return current;
	}

	private static Object localServerKey() {
		return ((KeyedElement) Repository.getInstance().listElements(18).get(0)).getKey();
	}

	/** The session with the server stored under that id. */
	public static Session lookup(Object serverId) {
		Session s = SESSIONS.get(serverId);
		if (s == null)
			throw new IllegalStateException("No session with server " + serverId);
		return s;
	}

	public int getServerKey() {
		return ((Number) serverKey).intValue();
	}

	public Object getService(Class<?> type) {
		return services.lookup(type);
	}
}
