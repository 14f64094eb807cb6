// Stand-in for the management server's feature monitors: a monitor computes the progress of its
// feature, is told of the events its filter accepts, and tells the other monitors of its changes.
package com.garlatec.h2a.mgtserver.feature;

import com.garlatec.h2a.feature.FeatureType;
import com.garlatec.util.event.ClassFilter;
import com.garlatec.util.event.Event;
import com.garlatec.util.event.EventFilter;
import com.garlatec.util.event.SubscriptionException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FeatureMonitor {
	private static final List<FeatureMonitor> SUBSCRIBERS = new CopyOnWriteArrayList<FeatureMonitor>();

	protected FeatureMonitor() throws RemoteException {
	}

	/** The host's part: hands an event to every registered monitor whose filter accepts it. */
	public static void publish(Event event) {
		for (FeatureMonitor m : SUBSCRIBERS) {
			if (m != event.getSource() && m.getEventFilter().accept(event))
				m.handleEvent(event);
		}
	}

	/** First evaluation of the feature. */
	protected void init() {
		statusChanged();
	}

	public void register() throws SubscriptionException {
		SUBSCRIBERS.add(this);
	}

	public void unregister() {
		SUBSCRIBERS.remove(this);
	}

	public EventFilter getEventFilter() {
		return new ClassFilter(Event.class);
	}

	public void handleEvent(Event event) {
		statusChanged();
	}

	public void statusChanged() {
		onStateChanged(computeProgress());
	}

	/** Tells the other monitors that this feature changed. */
	protected void fireChange() {
		publish(new Event(this));
	}

	public void reset() {
		statusChanged();
	}

	/** A new monitor of the same class (its no-argument constructor). */
	public FeatureMonitor copy() {
		try {
			return getClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isActive() {
		return false;
	}

	public boolean isEnabled() {
		return isActive();
	}

	protected abstract int computeProgress();

	protected abstract void onStateChanged(int progress);

	protected abstract void logError(Object[] messageParts, Exception e);

	public abstract FeatureType getFeatureKind();
}
