// Stand-in for the maker's key-store context (platform library).
package com.garlatec.environment;

import java.io.File;

public interface SimulationContext {
    File getTrustStore();
}
