// Stand-in for the management server's feature registry: the feature monitors, one per kind.
package com.garlatec.h2a.feature;

import com.garlatec.h2a.mgtserver.feature.FeatureMonitor;

import java.util.EnumMap;
import java.util.Map;

public final class FeatureRegistry {
	private static final Map<FeatureType, FeatureMonitor> MONITORS = new EnumMap<FeatureType, FeatureMonitor>(FeatureType.class);

	private FeatureRegistry() {
	}

	/** Registers the monitor under its kind, replacing the one registered before. */
	public static synchronized void register(FeatureMonitor monitor) {
		MONITORS.put(monitor.getFeatureKind(), monitor);
	}

	public static synchronized FeatureMonitor get(FeatureType kind) {
		return MONITORS.get(kind);
	}
}
