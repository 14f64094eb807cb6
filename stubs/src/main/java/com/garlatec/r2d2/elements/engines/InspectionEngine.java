// Stand-in for the management server's element model (host program): an engine that inspects traffic on interfaces.
package com.garlatec.r2d2.elements.engines;

import java.util.List;

public interface InspectionEngine {
    List<InspectionInterface> getInspectionInterfaces();
}
