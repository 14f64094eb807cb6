// Stand-in for the management server's licence check (a licensing service). It always refuses:
// no licence is installed here, and none can be.
package com.garlatec.h2a.mgtserver.license;

import com.garlatec.h2a.mgtserver.ServerEnvironment;
import com.garlatec.product.Product;

import java.util.List;

public final class LicenseChecker {
	private LicenseChecker() {
	}

	public static void checkFeature(ServerEnvironment env, Product product, LicenseFeature feature, List<String> answers,
			boolean reload, boolean quiet) throws LicenseNotFoundException {
		throw new LicenseNotFoundException("No licence for " + feature + " of " + product);
	}
}
