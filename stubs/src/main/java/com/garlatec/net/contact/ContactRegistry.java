// Stand-in for the management server's contact layer: the contactables by element id.
package com.garlatec.net.contact;

import java.util.HashMap;
import java.util.Map;

public final class ContactRegistry {
	private static final ContactRegistry INSTANCE = new ContactRegistry();
	private final Map<Object, Contactable> contacts = new HashMap<Object, Contactable>();

	public static ContactRegistry getInstance() {
		return INSTANCE;
	}

	/** The host's part: makes an element contactable. */
	public synchronized void register(Object id, Contactable contact) {
		contacts.put(id, contact);
	}

	/** The contactable of the element, null when none; the timeout is not used here. */
	public synchronized Contactable find(Object id, long timeout) {
		return contacts.get(id);
	}
}
