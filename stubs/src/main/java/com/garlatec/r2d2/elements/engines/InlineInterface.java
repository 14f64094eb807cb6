// Stand-in for the management server's element model (host program): an inline (pass-through) inspection interface.
package com.garlatec.r2d2.elements.engines;

public class InlineInterface extends InspectionInterface {
    public Binding getInlineInterfaceBinding() {
        return binding;
    }
}
