// Stand-in for the management server's licence features.
package com.garlatec.h2a.mgtserver.license;

public enum LicenseFeature {
	FEATURE_DEMO
}
