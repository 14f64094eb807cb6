package com.garlatec.simulation.services.upgrade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the signature an engine reports (management command 35) to its engine version. The map is
 * filled from the upgrade server's signature-to-version table; an unknown signature is taken as the
 * version itself.
 */
public final class VersionDetector {

	private static final Map<String, String> versions = new ConcurrentHashMap<String, String>();

	private VersionDetector() {
	}

	/** The table signature -> version that UpgradeServer.loadSignatureVersionMap fills. */
	public static Map<String, String> getSignatureVersionMap() {
		return versions;
	}

	public static String detectVersion(String signature) {
		String version = signature == null ? null : versions.get(signature);
		return version != null ? version : signature;
	}
}
