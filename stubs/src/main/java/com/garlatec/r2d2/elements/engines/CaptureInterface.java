// Stand-in for the management server's element model (host program): a capture (listening) inspection interface.
package com.garlatec.r2d2.elements.engines;

public class CaptureInterface extends InspectionInterface {
    public Binding getCaptureInterfaceBinding() {
        return binding;
    }
}
