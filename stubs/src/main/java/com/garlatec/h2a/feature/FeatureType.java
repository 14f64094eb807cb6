// Stand-in for the management server's feature catalogue: the kinds of feature a monitor watches.
package com.garlatec.h2a.feature;

public enum FeatureType {
	DEMO_MODE
}
